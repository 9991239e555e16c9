/*
 * Shows a dialog where the player picks how many eggs to put into a fast-forward chest, with a
 * seek bar and a typed amount kept in step through selectedEggs. bindViews reads the farm's egg
 * total, picks a bar step size and resets the selection, and it runs again whenever farm data
 * arrives over EventBus. Confirming sends a ContributeFfChestRequest and shows a loading dialog.
 * The matching ResponseEvent closes both dialogs and, on success, posts a ChestRewardEvent with
 * the returned minutes. EventBus registration is tied to onResume and onPause, so sticky events
 * that arrive while paused are handled on resume.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.api.ContributeFfChestRequest;
import app.api.ContributeFfChestResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.ChestRewardEvent;
import app.events.FarmUpdateEvent;
import events.ResponseEvent;
import app.cytetec.FarmState;
import app.analytics.CrashReporter;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class FastForwardChestDialog extends DialogFragment {

    private static final String TAG = FastForwardChestDialog.class.getSimpleName();
    private int maxEggs;
    private int selectedEggs;
    private ProgressDialogHelper loadingDialog;
    private TextView eggsText;
    private TextView secondsText;
    private double fastForwardSeconds;
    private View rootView;
    private double eggsPerSecond;
    private int eggStep;

    /**
     * Stores both values under the argument keys that onCreateDialog reads back, so the instance
     * can be recreated by the fragment manager.
     */
    public static FastForwardChestDialog newInstance(double fastForward, double eggsPerSecond) {
        Bundle bundle = new Bundle();
        bundle.putDouble("EXTRA_EGGS_PER_SECOND", eggsPerSecond);
        bundle.putDouble("EXTRA_FF_SECONDS", fastForward);

        FastForwardChestDialog fragment = new FastForwardChestDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clamps the typed amount to 0..maxEggs and selects it as typed. The bar position is
     * amount / eggStep with integer division, so with step 5 a typed 23 puts the bar at 4.
     */
    private void setSelectedAmount(int amount, SeekBar seekBar) {
        // setProgress below fires onProgressChanged, which sets selectedEggs to a multiple of the
        // step, so selectedEggs is assigned afterwards so that the typed value wins.
        if (amount < 0) {
            amount = 0;
        } else if (amount > maxEggs) {
            amount = maxEggs;
        }
        seekBar.setProgress(amount / eggStep);
        selectedEggs = amount;
        showEggs(amount);
    }

    /**
     * Sends the current selection without dismissing; the dialog stays open until the
     * CONTRIBUTE_FF_CHEST response closes it.
     */
    private void collectEggs() {
        loadingDialog.show();
        RestClient.getInstance().send(new ContributeFfChestRequest(selectedEggs));
    }

    /**
     * Runs on creation and again on each farm update, so it must reset the step, bar range and
     * selection from scratch. With no farm in the session the dialog closes instead.
     */
    private void bindViews(View view) {

        FarmState farm = CyteTecApplication.getSession().farm;

        if (farm == null) {
            dismissAllowingStateLoss();
            return;
        }

        maxEggs = farm.getTotalEggs(getActivity());

        // Total eggs
        TextView dialogMessage = (TextView) view.findViewById(R.id.total_credits);
        dialogMessage.setText(String.format(getString(R.string.have_total_eggs), maxEggs));

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The listener is attached before setMax and setProgress, so those calls below already
        // route through it with the new eggStep.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedEggs = eggStep * progress;
                updateLabels(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Picks a step so the bar has a workable number of positions, e.g. 150 eggs gives step 2
        // and a bar max of 75, and 5000 eggs gives step 10 and a max of 500.
        if (maxEggs < 20) {
            eggStep = 1;
        }
        else if (maxEggs < 200) {
            eggStep = 2;
        }
        else if (maxEggs < 1000) {
            eggStep = 5;
        }
        else {
            eggStep = 10;
        }
        seekBar.setMax(maxEggs / eggStep);
        // Starts at one step when at least one step is affordable; with 0 eggs the bar max is 0
        // and the selection stays 0.
        seekBar.setProgress(Math.min(1, maxEggs / eggStep));
        if (maxEggs >= eggStep) {
            selectedEggs = eggStep;
            updateLabels(1);
        }
        else {
            selectedEggs = 0;
            updateLabels(0);
        }

        view.findViewById(R.id.set_amount).setOnClickListener(v -> showQuantityDialog(seekBar, v));

        ((Button) view.findViewById(R.id.button_cancel)).setOnClickListener(this::onCancelClicked);
        ((Button) view.findViewById(R.id.button_action)).setOnClickListener(this::onConfirmClicked);
    }

    /**
     * Converts a bar position to eggs, e.g. position 4 with step 5 shows 20.
     */
    private void updateLabels(int progress) {
        showEggs(progress * eggStep);
    }

    private void showEggs(int eggs) {
        eggsText.setText(String.format(Locale.getDefault(), "%d", eggs));

        // Calculate seconds
        double seconds = eggs / eggsPerSecond;
        secondsText.setText(String.format(Locale.getDefault(), "%.1f", seconds));
    }

    private void showQuantityDialog(SeekBar seekBar, View v) {
        if (getActivity().isFinishing()) return;

        final Dialog qtyDialog = new Dialog(getActivity(), R.style.TransparentDialog);
        qtyDialog.setContentView(R.layout.enter_quantity_dialog);
        qtyDialog.setCanceledOnTouchOutside(true);
        qtyDialog.setCancelable(true);

        final EditText qtyText = (EditText) qtyDialog.findViewById(R.id.input);

        View cancel = qtyDialog.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(v1 -> dismissDialog(qtyDialog, v1));

        View ok = qtyDialog.findViewById(R.id.button_ok);
        ok.setOnClickListener(v1 -> onQuantityConfirmed(qtyText, seekBar, qtyDialog, v1));

        qtyDialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirmClicked(View v) {
        if (getActivity().isFinishing()) return;

        if (selectedEggs > 0) {
            collectEggs();
        }
    }

    private void onCancelClicked(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Any parse failure, such as empty or non-numeric text, is only logged and leaves the
     * selection unchanged; the quantity dialog closes either way.
     */
    private void onQuantityConfirmed(EditText qtyText, SeekBar seekBar, Dialog qtyDialog, View view) {
        try {
            setSelectedAmount(Integer.parseInt(qtyText.getText().toString()), seekBar);
        }
        catch (Exception ex) {
            Log.e(TAG, "Invalid number");
        }
        qtyDialog.dismiss();
    }

    private void onBuyEggsClicked(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));

        Intent intent = new Intent(getContext(), ShopActivity.class);
        intent.putExtra("EXTRA_TAB", 2);
        startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fast_forward_chest_dialog, null);
        rootView = view;
        this.fastForwardSeconds = getArguments().getDouble("EXTRA_FF_SECONDS");
        this.eggsPerSecond = getArguments().getDouble("EXTRA_EGGS_PER_SECOND");

        loadingDialog = new ProgressDialogHelper(getActivity());
        eggsText = (TextView) view.findViewById(R.id.eggs);
        secondsText = (TextView) view.findViewById(R.id.seconds);
        view.findViewById(R.id.buy_eggs).setOnClickListener(this::onBuyEggsClicked);
        bindViews(view);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }

    public void onEventMainThread(FarmUpdateEvent event) {
        bindViews(rootView);
        CyteTecApplication.getSession().clearFarmRequest();
        EventBus.getDefault().removeStickyEvent(event);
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

    public void onEventMainThread(ResponseEvent e) {

        // Both dialogs close whether or not the request succeeded; only a success posts the
        // reward.
        if (e.getAction() == RequestAction.CONTRIBUTE_FF_CHEST) {
            loadingDialog.dismiss();
            dismissAllowingStateLoss();

            if (e.isSuccess()) {
                ContributeFfChestResponse response = (ContributeFfChestResponse) e.getResponse();
                EventBus.getDefault().post(new ChestRewardEvent(response.getMinutes()));
            }

            // Removing the sticky event stops it from being redelivered on the next registerSticky
            // in onResume.
            EventBus.getDefault().removeStickyEvent(e);
        }
        else if (e.getAction() == RequestAction.GET_FARM) {
            bindViews(rootView);
            EventBus.getDefault().removeStickyEvent(e);
        }
    }

    /**
     * Exceptions thrown inside this subscriber's handlers reach here through EventBus and go to
     * the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
