/*
 * Shows one farm plot in a dialog filled from the session's cached plot, found by the id stored in
 * the fragment arguments, and offers cancel actions for it. For plots in state 3 the cancel-sow
 * button, and when fertilizer is applied the cancel-fertilizer button, open a checkbox dialog
 * whose choice sends an update request for this plot or for all plots and shows a loading
 * indicator. The REST response arrives as a sticky ResponseEvent on the EventBus, which hides the
 * indicator and, on success, closes the dialog. The fragment is registered with the bus only
 * between onResume and onPause, and sticky registration still delivers a response that arrived
 * while it was paused.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import events.ResponseEvent;

import app.api.UpdatePlotRequest;
import app.api.UpdatePlotsRequest;

import app.farm.model.Fertilizer;
import app.cytetec.CropPlot;
import app.cytetec.Plot;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class PlotDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreateDialog and reused by the cancel callbacks for single-plot
     * requests.
     */
    private int plotId;
    /**
     * Created in onCreateDialog, shown before each request and dismissed by the response handler
     * or onDestroy.
     */
    private ProgressDialogHelper loadingDialog;

    // Static constructor taking the plot id
    public static PlotDialogFragment newInstance(int plotId) {
        // Passing the id through arguments lets the framework restore it when it recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putInt("PLOT_ID", plotId);
        PlotDialogFragment fragment = new PlotDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.plot_dialog, null);
        loadingDialog = new ProgressDialogHelper(getActivity());

        // Collect the plot to show
        plotId = getArguments().getInt("PLOT_ID");
        Plot plot = CyteTecApplication.getSession().farm.findPlot(plotId);
        // A plot missing from the session triggers a reload of all plots and a dismiss; the
        // builder still receives the unfilled view below, so a dialog object is returned either
        // way.
        if (plot == null) {
            CyteTecApplication.getSession().requestAllPlots();
            dismiss();
        } else {
            TextView nameText = dialogView.findViewById(R.id.plot_item_name);
            nameText.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.plot), plot.getPlotNumber()));
            View statusCircle = dialogView.findViewById(R.id.plot_circle);
            statusCircle.setBackgroundResource(plot.getStateIcon());
            ImageView plotImage = dialogView.findViewById(R.id.plot_item_image);
            plotImage.setImageResource(plot.getDrawable());
            TextView descText = dialogView.findViewById(R.id.plot_item_description);
            descText.setText(plot.getStatusText(getContext()));

            // Show the yield details
            TextView yieldText = dialogView.findViewById(R.id.plot_item_yield);
            // plot_yield is a format string that receives the tons and then the yield.
            yieldText.setText(String.format(getString(R.string.plot_yield),
                    plot.getTons(), plot.getYield()));

            // Set the text of the fertilizer applied
            TextView fertilizerText = dialogView.findViewById(R.id.plot_item_fertilizer);
            // The fertilizer type; 0 means none applied.
            if (plot.getFertilizer() == 0) {
                fertilizerText.setText(getString(R.string.none));
            } else {
                fertilizerText.setText(Fertilizer.getFertilizerName(getContext(), plot.getFertilizer()));
            }

            // Show the current status
            if (plot.getState() > 2) {
                // Grab the correct crop details
                CropPlot crop = CyteTecApplication.getSession().cropManager.getCrop(plot.getCropType());

                // Calculate the time shown for the current state
                long deathTime = 0;
                // Only states above 2 show a time and income. The time is in seconds: state 3 adds
                // the fertilizer bonus and upgrade time to the deadline, 4 adds only the upgrade
                // time, 5 counts the upgrade time from now and 6 uses the deadline, while any
                // other state leaves 0. E.g. a deadline of 1000 with bonus 60 and upgrade 30 gives
                // 1090 in state 3.
                if (plot.getState() == 3) {
                    deathTime = plot.getDeadline() + crop.getBonusFor(plot.getFertilizer()) + crop.getUpgradeTime();
                } else if (plot.getState() == 4) {
                    deathTime = plot.getDeadline() + crop.getUpgradeTime();
                } else if (plot.getState() == 5) {
                    long now = System.currentTimeMillis() / 1000;
                    deathTime = now + crop.getUpgradeTime();
                } else if (plot.getState() == 6) {
                    deathTime = plot.getDeadline();
                }
                TextView timeText = dialogView.findViewById(R.id.plot_item_time);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                // deathTime is a long, so scaling seconds to milliseconds does not overflow; only
                // the local time of day is shown, not the date.
                timeText.setText(dateFormat.format(new Date(deathTime * 1000)));

                // Show the income
                TextView incomeText = dialogView.findViewById(R.id.plot_item_income);
                // Income is the crop's yield for the plot's tons, formatted as currency.
                incomeText.setText(ViewUtils.formatCurrency(crop.getYieldFor(plot.getTons())));
            }

            // Set the colour of the buttons
            FragmentActivity activity = getActivity();

            // Only enable the Cancel Sow button for certain conditions
            if (plot.getState() == 3) {
                // The buttons are recoloured and given listeners only here; in other states they
                // keep their layout defaults and have no listener.
                final View cancelSow = dialogView.findViewById(R.id.button_cancel_sow);
                cancelSow.setBackgroundColor(ContextCompat.getColor(activity, R.color.fw_button_back_red));
                cancelSow.setOnClickListener(v -> confirmCancelSow(plot, v));
            }

            // Only enable the Cancel Fertilizer button for certain conditions
            if (plot.getState() == 3 && plot.getFertilizer() != 0) {
                // Cancelling fertilizer needs both state 3 and a non-zero fertilizer type.
                final View cancelFertilizer = dialogView.findViewById(R.id.button_cancel_fertilizer);
                cancelFertilizer.setBackgroundColor(ContextCompat.getColor(activity, R.color.fw_button_back_red));
                cancelFertilizer.setOnClickListener(v -> confirmCancelFertilizer(plot, v));
            }
        }

        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the fragment while a request is
        // still pending.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Single-plot
     * and all-plots responses are handled alike: hide the indicator, close the dialog only on
     * success so a failure leaves it open for another try, and remove the sticky event so
     * re-registering in onResume does not deliver it again. Other actions are ignored and their
     * sticky events stay on the bus.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.UPDATE_PLOT) {
            // Hide the loading indicator and close the dialog
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                dismiss();
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else // Handle response to updating all plots
            if (event.getAction() == RequestAction.UPDATE_PLOTS) {
                // Hide the loading indicator and close the dialog
                loadingDialog.dismiss();
                if (event.isSuccess()) {
                    dismiss();
                }

                EventBus.getDefault().removeStickyEvent(event);
            }
    }

    @Override
    public void onPause() {
        // Unregister from the Event Bus
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // registerSticky also delivers any sticky ResponseEvent posted while the fragment was
        // paused, so a response that arrived in the background is still handled.
        super.onResume();
        // Register with the Event Bus
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Choice 1 sends a request for this plot only and 2 sends the same update code for all plots;
     * any other value does nothing and shows no indicator. The indicator is shown before sending
     * so it stays visible until onEventMainThread handles the response.
     */
    private void onCancelSowChoice(Integer selected) {
        if (selected == 1) {
            // Show the loading indicator and the update to the API
            loadingDialog.show();
            RestClient.getInstance().send(new UpdatePlotRequest(plotId, 3, 0, 0));
        } else if (selected == 2) {
            // Show the loading indicator and the update to the API
            loadingDialog.show();
            RestClient.getInstance().send(new UpdatePlotsRequest(3, 0, 0));
        }
    }

    /**
     * The dialog icon comes from the plot's crop type, and the user's choice is handed to
     * onCancelSowChoice.
     */
    private void confirmCancelSow(Plot plot, View v) {
        ViewUtils.showCheckboxDialog(getActivity(),
                CropPlot.getCropIcon(plot.getCropType()),
                getString(R.string.cancel_sow),
                5,
                this::onCancelSowChoice);
    }

    /**
     * Works like onCancelSowChoice with a different update code: 1 targets this plot, 2 all plots.
     */
    private void onCancelFertilizerChoice(Integer selected) {
        if (selected == 1) {
            // Show the loading indicator and the update to the API
            loadingDialog.show();
            RestClient.getInstance().send(new UpdatePlotRequest(plotId, 8, 0, 0));
        } else if (selected == 2) {
            // Show the loading indicator and the update to the API
            loadingDialog.show();
            RestClient.getInstance().send(new UpdatePlotsRequest(8, 0, 0));
        }
    }

    /**
     * Uses the applied fertilizer's drawable as the dialog icon and hands the choice to
     * onCancelFertilizerChoice.
     */
    private void confirmCancelFertilizer(Plot plot, View v) {
        ViewUtils.showCheckboxDialog(getActivity(),
                Fertilizer.getFertilizerDrawable(plot.getFertilizer()),
                getString(R.string.cancel_fertilizer),
                2,
                this::onCancelFertilizerChoice);
    }

    // Report the error carried by the event
    public void onEvent(SubscriberExceptionEvent event) {
        // EventBus posts SubscriberExceptionEvent when a subscriber method throws, so failures
        // inside this fragment's handlers reach CrashReporter.
        CrashReporter.recordException(event.throwable);
    }
}
