/*
 * Loads the current crop demands and the upcoming ones from the server and shows them as two
 * lists. onCreate shows a progress dialog and sends GetDemandsRequest. The GET_DEMANDS
 * ResponseEvent dismisses the dialog and, on success, passes both lists to showDemands. Crop icons
 * come from CropPlot by crop type, the crop is looked up through the session's CropManager, and
 * that manager also supplies the upcoming demands' names and descriptions. A help menu entry opens
 * the demands help page.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.api.GetDemandsRequest;
import app.api.GetDemandsResponse;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.DemandItem;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.ui.ProgressDialogHelper;

import events.ResponseEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class DemandsActivity extends BaseEventActivity {
    private ProgressDialogHelper loadingIndicator;

    /**
     * Both layouts are emptied first, so a repeated call replaces the rows instead of adding to
     * them.
     */
    private void showDemands(final List<DemandItem> demands, final List<GetDemandsResponse.NextDemand> nextDemands) {
        LinearLayout cropLayout = findViewById(R.id.crop_items);
        cropLayout.removeAllViews();
        for (int i = 0; i < demands.size(); i++) {
            final DemandItem demandItem = demands.get(i);
            CropPlot crop = CyteTecApplication.getSession().cropManager.getCrop(demandItem.getCropType());

            FrameLayout demand = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.demand_item, cropLayout, false);
            demand.findViewById(R.id.crop_circle).setBackgroundResource(CropPlot.getPlotStateIcon(crop.getCropType()));
            ImageView cropImage = demand.findViewById(R.id.crop_item_image);
            cropImage.setImageResource(CropPlot.getCropIcon(crop.getCropType()));

            TextView remaining = demand.findViewById(R.id.crop_item_remaining);
            // Shows what is left out of a total counted as remaining plus quantity; with remaining
            // 3 and quantity 7 the text reads "3/10".
            remaining.setText(String.format(Locale.getDefault(), "%d/%d", demandItem.getRemaining(), demandItem.getRemaining() + demandItem.getQuantity()));
            TextView votes = demand.findViewById(R.id.crop_item_votes);
            votes.setText(String.format(Locale.getDefault(), "%d", demandItem.getVotes()));
            TextView status = demand.findViewById(R.id.crop_item_status);
            // Sold out is tested first, so a crop with remaining 0 and unavailable 2 shows sold
            // out, not the unavailable count. Only when neither case applies is it shown as
            // available, in green.
            if (demandItem.getRemaining() == 0) {
                status.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
                status.setText(getString(R.string.sold_out));
            } else if (demandItem.getUnavailable() > 0) {
                status.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
                status.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.unavailable), demandItem.getUnavailable()));
            } else {
                status.setTextColor(ContextCompat.getColor(this, R.color.fw_new_green));
                status.setText(getString(R.string.available));
            }
            cropLayout.addView(demand);
        }

        CropManager cropManager = CyteTecApplication.getSession().cropManager;

        LinearLayout nextLayout = findViewById(R.id.next_items);
        nextLayout.removeAllViews();
        for (int i = 0; i < nextDemands.size(); i++) {
            final GetDemandsResponse.NextDemand nextDemand = nextDemands.get(i);
            LinearLayout nextItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.next_demand_time_item, nextLayout, false);
            TextView time = nextItem.findViewById(R.id.time);
            Calendar calendar = Calendar.getInstance();
            // The expiry is in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic, and the time is shown as hours and minutes in the default time zone.
            calendar.setTimeInMillis(nextDemand.getExpiresAt() * 1000L);
            time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime()));
            TextView name = nextItem.findViewById(R.id.name);
            name.setText(cropManager.getDemandName(this, nextDemand.getType()));
            TextView desc = nextItem.findViewById(R.id.desc);
            desc.setText(cropManager.getDemandDescription(this, nextDemand.getType()));
            nextLayout.addView(nextItem);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demands_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        loadingIndicator = new ProgressDialogHelper(this);
        loadingIndicator.show();
        RestClient.getInstance().send(new GetDemandsRequest());
    }

    @Override
    protected void onDestroy() {
        loadingIndicator.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_DEMANDS) {
            loadingIndicator.dismiss();
            if (event.isSuccess()) {
                GetDemandsResponse demandsResponse = (GetDemandsResponse) event.getBody();
                showDemands(demandsResponse.getCrops(), demandsResponse.getNextDemands());
            }
            // Removed from the sticky store so the same response is not delivered again. A failed
            // response only closes the dialog, and no rows are built.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            // Opens HelpActivity on the "demands.php" page; the item still goes on to the
            // superclass afterwards.
            HelpActivity.open(this, null, "demands.php");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
