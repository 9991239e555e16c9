/*
 * Lists the farm's plots for purchase, ordered by yield, and sends a buy request when a plot's
 * button or the main buy button is tapped. Each purchase shows a progress dialog that cannot be
 * cancelled, and the outcome arrives as ResponseEvents on the EventBus while the fragment is
 * resumed. A failed purchase closes everything at once. A successful one sets the purchasing flag
 * and keeps the progress dialog up until a farm reload reply arrives, then reports the cash result
 * through CashUpdateEvent and closes. Sticky registration lets replies posted while the fragment
 * was paused be handled on resume.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import sound.SoundAlerts;

import app.analytics.CrashReporter;
import app.api.BuyPlotRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.cytetec.Plot;

import events.CashUpdateEvent;
import events.ErrorEvent;
import events.ManagerExpiredEvent;
import events.ResponseEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class PlotPurchaseDialog extends DialogFragment {

    /**
     * Inflates one row without attaching it to the list and fills in the name, the yield in tons
     * and the image. The row's button buys that plot by its number.
     */
    private View buildPlotView(final Plot plot, LinearLayout ll) {
        View plotView = LayoutInflater.from(getActivity()).inflate(R.layout.buy_plot_item, ll, false);

        TextView tvName = (TextView) plotView.findViewById(R.id.item_name);
        TextView tvTotal = (TextView) plotView.findViewById(R.id.item_total);
        ImageView ivImage = (ImageView) plotView.findViewById(R.id.item_image);
        View button = plotView.findViewById(R.id.item_button);

        tvName.setText(plot.getName());
        tvTotal.setText(String.format(Locale.getDefault(), "%1$d %2$s", plot.getYield(), getString(R.string.tons)));

        ivImage.setImageResource(plot.getDrawable());

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
                view.startAnimation(animation);
                buyPlot(plot.getPlotNumber());
            }
        });

        return plotView;
    }

    /**
     * Rebuilds the plot rows from the session's farm. With a null or empty list it posts an error
     * event and leaves the list empty.
     */
    private void populatePlots(View v) {
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.plots_layout);
        layout.removeAllViews();

        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null || plots.isEmpty()) {
            EventBus.getDefault().post(new ErrorEvent(10));
            return;
        }

        // Sorts the session's own list in place, ascending by yield, so rows appear smallest yield
        // first: yields 30, 10 and 20 display as 10, 20, 30.
        Collections.sort(plots, new Comparator<Plot>() {

            @Override
            public int compare(Plot plot1, Plot plot2) {
                return Integer.valueOf(plot1.getYield()).compareTo(plot2.getYield());
            }
        });

        for (int i = 0; i < plots.size(); i++) {
            layout.addView(buildPlotView(plots.get(i), layout));
        }

        // Sorted again after the rows are built, so the shared list is left ordered by plot number
        // for other users of the session.
        Collections.sort(plots, new Comparator<Plot>() {

            @Override
            public int compare(Plot plot1, Plot plot2) {
                return Integer.valueOf(plot1.getPlotNumber()).compareTo(plot2.getPlotNumber());
            }
        });
    }

    private void buyPlot(int plotNumber) {
        // Each call puts a new progress dialog in the field. It cannot be closed by back or by
        // outside taps, so only a reply or onDestroy closes it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getResources().getString(R.string.progress_buying_plot_head));
        progressDialog.setMessage(getResources().getString(R.string.progress_buying_plot_desc));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        RestClient.getInstance().send(new BuyPlotRequest(plotNumber));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.buy_plot_dialog, null);

        populatePlots(v);

        // Reset each time the dialog is created, so a farm reload that arrives before any purchase
        // does not close the new dialog.
        purchasing = false;
        View button = v.findViewById(R.id.buy_plot_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
                view.startAnimation(animation);
                // The main button sends plot number 0.
                buyPlot(0);
            }
        });

        // When cash is below 2, a tip recommending a plot upgrade is shown.
        if (CyteTecApplication.getSession().farm.getCash() < 2) {
            View tip = v.findViewById(R.id.tip);
            tip.setVisibility(View.VISIBLE);
            TextView descView = (TextView) tip.findViewById(R.id.farmer_john).findViewById(
                    R.id.tutorial_text);
            descView.setText(R.string.recommend_upgrade_plot);
        }

        dialogBuilder.setView(v);

        return dialogBuilder.create();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent response) {
        if (response.getAction() == RequestAction.BUY_PLOT) {
            // On failure the progress dialog and this dialog close at once, and a cash update
            // reporting failure is posted.
            if (!response.isSuccess()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismiss();
                EventBus.getDefault().post(new CashUpdateEvent(false));
            } else {
                // On success the progress dialog stays open, and closing waits for the GET_FARM
                // branch below.
                EventBus.getDefault().post(new ManagerExpiredEvent());
                SoundAlerts.playSound(getActivity(), R.raw.new_plot);
                purchasing = true;
                // Dismiss after we've refreshed our session
            }
            EventBus.getDefault().removeStickyEvent(response);
        } else if (response.getAction() == RequestAction.GET_FARM) {
            // Farm replies only count after a successful purchase. The cash update carries whether
            // the reload succeeded.
            if (purchasing) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                EventBus.getDefault().post(new CashUpdateEvent(response.isSuccess()));
                dismiss();
            }
            // Both branches remove the sticky reply so that registerSticky in onResume does not
            // replay it, while replies for other actions stay on the bus.
            EventBus.getDefault().removeStickyEvent(response);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Subscriber exceptions raised by the EventBus are passed to crash reporting.
     */
    public void onEvent(SubscriberExceptionEvent exceptionEvent) {
        CrashReporter.recordException(exceptionEvent.throwable);
    }

    private ProgressDialog progressDialog;
    /**
     * True between a successful buy reply and the farm reply that closes the dialog.
     */
    private boolean purchasing;
}
