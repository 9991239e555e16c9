/*
 * Shows the player's company plots broken down by stage, plus the supported crops, using data from
 * a plots request sent in onCreate. The matching ResponseEvent passes the returned Leaderboard to
 * showPlots, which writes each score's two counts into the stage row chosen by its value, sums
 * them into totals, then adds one table row per rank entry with a positive rank. Two shortcuts
 * open the finances report and the members screen for the saved company id.
 */
package za.co.callevik.cytetec.company;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.GetCompanyPlotsRequest;
import app.api.GetCompanyPlotsResponse;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.farm.model.Leaderboard;
import app.cytetec.CropPlot;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanyPlotsActivity extends BaseEventActivity
{
    /**
     * Created in onCreate and dismissed both by the plots response and in onDestroy.
     */
    private ProgressDialogHelper progress;

    /**
     * Inflates one crop row: the entry's rank selects the crop icon, playerId fills the busy
     * column and points the stockpile column. An odd rank gets a fixed background colour, so rank
     * 3 is shaded while rank 4 keeps the default background.
     */
    private TableRow createCropRow(final Leaderboard.RankEntry entry, final TableLayout table) {
        TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.company_plots_crop_item, table, false);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        TextView busy = (TextView) row.findViewById(R.id.busy);
        TextView stockpile = (TextView) row.findViewById(R.id.stockpile);

        image.setImageResource(CropPlot.getCropIcon(entry.rank));

        busy.setText(String.valueOf(entry.playerId));
        stockpile.setText(String.valueOf(entry.points));

        if (entry.rank % 2 == 1) {
            row.setBackgroundColor(Color.parseColor("#DDDDDD"));
        }

        return row;
    }

    private void openReport(final View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        startActivity(new Intent(this, CompanyFinancesActivity.class));
    }

    /**
     * The company id comes from the saved preference, not from the plots response.
     */
    private void openMembers(final View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent intent = new Intent(this, za.co.callevik.cytetec.company.MembersActivity.class);
        intent.putExtra("EXTRA_COMPANYID", AppPrefs.CompanyId.getCompanyId(this));
        startActivity(intent);
    }

    private void showPlots(final Leaderboard leaderboard) {
        TextView empty_p = (TextView) findViewById(R.id.empty_p);
        TextView empty_y = (TextView) findViewById(R.id.empty_y);

        TextView plowing_p = (TextView) findViewById(R.id.plowing_p);
        TextView plowing_y = (TextView) findViewById(R.id.plowing_y);

        TextView plowed_p = (TextView) findViewById(R.id.plowed_p);
        TextView plowed_y = (TextView) findViewById(R.id.plowed_y);

        TextView sowing_p = (TextView) findViewById(R.id.sowing_p);
        TextView sowing_y = (TextView) findViewById(R.id.sowing_y);

        TextView growing_p = (TextView) findViewById(R.id.growing_p);
        TextView growing_y = (TextView) findViewById(R.id.growing_y);

        TextView grown_p = (TextView) findViewById(R.id.grown_p);
        TextView grown_y = (TextView) findViewById(R.id.grown_y);

        TextView harvesting_p = (TextView) findViewById(R.id.harvesting_p);
        TextView harvesting_y = (TextView) findViewById(R.id.harvesting_y);

        TextView total_p = (TextView) findViewById(R.id.total_p);
        TextView total_y = (TextView) findViewById(R.id.total_y);

        // Every score adds its playerId to plots and its timestamp to years, including values
        // outside 0 to 6 that match no case. For example scores (value 0, 4, 2) and (value 3, 1,
        // 5) give totals 5 and 7. A stage with no score keeps its layout text, and a repeated
        // value overwrites the earlier text while both still count in the totals.
        int plots = 0;
        int years = 0;
        for (Leaderboard.ScoreEntry score : leaderboard.scores) {
            plots += score.playerId;
            years += score.timestamp;

            switch (score.value) {
                case 0:
                    empty_p.setText(String.valueOf(score.playerId));
                    empty_y.setText(String.valueOf(score.timestamp));
                    break;
                case 1:
                    plowing_p.setText(String.valueOf(score.playerId));
                    plowing_y.setText(String.valueOf(score.timestamp));
                    break;
                case 2:
                    plowed_p.setText(String.valueOf(score.playerId));
                    plowed_y.setText(String.valueOf(score.timestamp));
                    break;
                case 3:
                    sowing_p.setText(String.valueOf(score.playerId));
                    sowing_y.setText(String.valueOf(score.timestamp));
                    break;
                case 4:
                    growing_p.setText(String.valueOf(score.playerId));
                    growing_y.setText(String.valueOf(score.timestamp));
                    break;
                case 5:
                    grown_p.setText(String.valueOf(score.playerId));
                    grown_y.setText(String.valueOf(score.timestamp));
                    break;
                case 6:
                    harvesting_p.setText(String.valueOf(score.playerId));
                    harvesting_y.setText(String.valueOf(score.timestamp));
                    break;
            }
        }

        total_p.setText(String.valueOf(plots));
        total_y.setText(String.valueOf(years));

        // Add supported crops

        TableLayout table = (TableLayout) findViewById(R.id.crops_list);
        // Entries with rank 0 or below are skipped; rows are appended after any existing rows in
        // the table.
        for (Leaderboard.RankEntry entry : leaderboard.ranks) {
            if (entry.rank > 0) {
                table.addView(createCropRow(entry, table));
            }
        }

        TextView clones = (TextView) findViewById(R.id.clones);
        // The clones figure comes from the session farm's plot count, not from the response.
        clones.setText(String.format(Locale.getDefault(), "%d", CyteTecApplication.getSession().farm.getPlotCount()));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_plots_activity);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        progress = new ProgressDialogHelper(this);

        RestClient.getInstance().send(new GetCompanyPlotsRequest());

        final CompanyPlotsActivity activity = this;
        findViewById(R.id.shortcut_report).setOnClickListener(v -> { activity.openReport(v); });
        findViewById(R.id.shortcut_members).setOnClickListener(v -> { activity.openMembers(v); });
    }

    @Override
    public void onDestroy() {
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent event) {
        // Only GET_COMPANY_PLOTS responses are handled; the dialog is dismissed on failure too,
        // showPlots runs only on success, and the sticky response is then removed so it is not
        // redelivered.
        if (event.getAction() == RequestAction.GET_COMPANY_PLOTS) {
            progress.dismiss();

            if (event.isSuccess()) {
                showPlots(((GetCompanyPlotsResponse) event.getResponse()).getPlotData());
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
