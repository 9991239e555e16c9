/*
 * Checks whether the farm's plots meet the conditions for a plot sync, marks each failed condition
 * with a bad tick, and lets the player apply the sync only when every check passes.
 * refreshRequirements reads the session FarmState, runs five checks and sets the apply button's
 * behaviour. Applying sends an UpdatePlotsRequest behind a loading dialog. The UPDATE_PLOTS
 * response either closes the screen and queues a delayed toast on success, or resets the session
 * state and runs the checks again on failure.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ErrorEvent;
import events.ResponseEvent;
import events.ToastEvent;

import app.api.UpdatePlotsRequest;

import java.util.List;

import app.ui.ProgressDialogHelper;
import de.greenrobot.event.EventBus;
import app.cytetec.FarmState;
import app.cytetec.Plot;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SyncPlotsActivity extends BaseEventActivity
{
    private ProgressDialogHelper loadingDialog;

    /**
     * The checks are independent: each failing check sets its own image and clears complete, so
     * several can be marked at once. Images of passing checks are left as the layout defines them.
     */
    private void refreshRequirements()
    {
        FarmState farmState = CyteTecApplication.getSession().farm;

        List<Plot> plots = farmState.getPlots();
        // With no plot list, or an empty one, nothing can be checked, so an error code is posted
        // and the screen closes.
        if (plots == null || plots.isEmpty()) {
            EventBus.getDefault().post(new ErrorEvent(21));
            finish();
            return;
        }
        TextView eggCost = (TextView)findViewById(R.id.egg_cost);
        // Shows an egg cost of 2, the same count the egg check below requires.
        eggCost.setText(String.format(getString(R.string.sync_req_4), 2));

        boolean complete = true;

        // The first plot's crop type must be nonzero and every plot must share it. For example,
        // crop types 3, 3, 5 fail at the third plot.
        int crop = plots.get(0).getCropType();
        if (crop != 0) {
            for (int i = 0; i < plots.size(); i++) {
                if (plots.get(i).getCropType() != crop) {
                    ((ImageView)findViewById(R.id.req_1)).setImageResource(R.drawable.message_tick_bad);
                    complete = false;
                    break;
                }
            }
        }
        else {
            ((ImageView)findViewById(R.id.req_1)).setImageResource(R.drawable.message_tick_bad);
            complete = false;
        }

        // Every plot must be in state 4.
        for (int i = 0; i < plots.size(); i++) {
            if (plots.get(i).getState() != 4) {
                ((ImageView)findViewById(R.id.req_2)).setImageResource(R.drawable.message_tick_bad);
                complete = false;
                break;
            }
        }

        // Every plot must use the same fertilizer as the first plot.
        int yield = plots.get(0).getFertilizer();
        for (int i = 0; i < plots.size(); i++) {
            if (plots.get(i).getFertilizer() != yield) {
                ((ImageView)findViewById(R.id.req_5)).setImageResource(R.drawable.message_tick_bad);
                complete = false;
                break;
            }
        }

        // Seconds since the epoch; deadlines are compared in seconds and need at least 300 left.
        // With now at 1000, a deadline of 1299 is below 1300 and fails, while 1300 passes.
        final long timeNow = System.currentTimeMillis() / 1000;

        for (int i = 0; i < plots.size(); i++) {
            if (plots.get(i).getDeadline() < timeNow + 300) {
                ((ImageView)findViewById(R.id.req_3)).setImageResource(R.drawable.message_tick_bad);
                complete = false;
                break;
            }
        }

        // The farm must hold at least 2 eggs.
        if (farmState.getTotalEggs(this) < 2) {
            ((ImageView)findViewById(R.id.req_4)).setImageResource(R.drawable.message_tick_bad);
            complete = false;
        }

        final Activity activity = this;

        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button apply = (Button)findViewById(R.id.button_apply);
        // Only when all checks pass does apply send the request; otherwise it only shows a
        // snackbar.
        if (complete) {
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is created on the first tap and reused on later taps.
                    if (loadingDialog == null)
                        loadingDialog = new ProgressDialogHelper(activity);
                    loadingDialog.show();

                    RestClient.getInstance().send(new UpdatePlotsRequest(7, 0, 0));
                }
            });
        }
        else {
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = getString(R.string.sync_plot_req_fail);
                    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_plots_activity);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        TextView text = (TextView)findViewById(R.id.penalty);
        // The penalty text is formatted with 60.
        String message = String.format(getString(R.string.plots_sync_penalty), 15 + 45);
        text.setText(message);

        refreshRequirements();
    }

    @Override
    protected void onDestroy()
    {
        // Closes a loading dialog still showing when the screen is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent event)
    {
        if (event.getAction() == RequestAction.UPDATE_PLOTS) {
            if (loadingDialog != null)
                loadingDialog.dismiss();

            if (event.isSuccess()) {
                // The screen closes first. One second later the toast is posted sticky, so a
                // subscriber that registers after this screen is gone can still receive it.
                finish();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.sync_plot_success);
                        EventBus.getDefault().postSticky(new ToastEvent(message, Toast.LENGTH_LONG));
                    }
                }, 1000);
            }
            else {
                // After a failure, the session state is reset and the checks run again against the
                // reset state.
                CyteTecApplication.getSession().resetState();

                refreshRequirements();
            }
            // Removed so that the same response is not delivered again on a later sticky
            // registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }
}
