/*
 * Lets the user choose how many eggs to spend on a bribe for one crop, and sends that choice as a
 * vote-demand request. The amount lives in one field fed from three places: the seek bar listener,
 * the typed-quantity popup through setAmount, and bindViews, which resets it whenever farm data
 * changes. EventBus events, handled only between onResume and onPause, rebind the views on farm
 * updates and close the dialog when the request's response arrives. Instances must come from
 * newInstance, because onCreateDialog reads the crop id and remote timestamp from the arguments.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.api.VoteDemandRequest;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.FarmUpdateEvent;
import events.ResponseEvent;
import app.cytetec.CropPlot;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class BribeDialog extends DialogFragment {

    private static final String TAG = BribeDialog.class.getSimpleName();

    /**
     * Both are read from the fragment arguments in onCreateDialog and passed unchanged to the
     * request.
     */
    private int cropId;
    private long remoteAt;

    /**
     * Eggs available, re-read on each bindViews; this bounds the amount and is the base for the
     * percentage.
     */
    private int eggCount;
    /**
     * Eggs per seek bar notch, which is 1, 5 or 10 depending on eggCount.
     */
    private int step;

    private ProgressDialogHelper loadingDialog;

    /**
     * Eggs that will be sent; at zero, the action button does nothing.
     */
    private int amount;

    private TextView valueText;
    private TextView percentText;

    /**
     * Kept so the event handlers can rebind the same inflated layout after creation.
     */
    private View dialogView;

    /**
     * Clamps to 0..eggCount, moves the bar to amount / step and keeps the typed amount. With step
     * 10, typing 47 shows and sends 47, and the bar sits at 4.
     */
    private void setAmount(int amount, SeekBar seekBar) {
        if (amount < 0) {
            amount = 0;
        } else if (amount > eggCount) {
            amount = eggCount;
        }

        // setProgress fires onProgressChanged, which overwrites amount with progress * step.
        // Assigning this.amount and showing it afterwards is what lets the exact typed value win
        // over the rounded bar value.
        seekBar.setProgress(amount / step);
        this.amount = amount;
        showAmount(amount);
    }

    private void applyTypedAmount(EditText inputView, SeekBar seekBar, Dialog dialog, View v) {
        String strQuantity = inputView.getText().toString();

        try {
            // Empty or non-numeric text throws NumberFormatException and leaves the amount
            // unchanged; negative numbers parse and are clamped to zero by setAmount.
            int quantity = Integer.parseInt(strQuantity);
            setAmount(quantity, seekBar);
        } catch (Exception e) {
            Log.e(TAG, "Invalid number");
        }
        // The popup closes whether or not the text parsed.
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showQuantityDialog(SeekBar seekBar, View v) {
        // Skips showing a new window on an activity that is already finishing.
        if (getActivity().isFinishing()) return;

        final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
        dialog.setContentView(R.layout.enter_quantity_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //find widgets
        final EditText inputView = dialog.findViewById(R.id.input);
        View cancelButton = dialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(v1 -> dismissDialog(dialog, v1));

        View okButton = dialog.findViewById(R.id.button_ok);
        okButton.setOnClickListener(v12 -> applyTypedAmount(inputView, seekBar, dialog, v12));

        dialog.show();
    }

    private void dismissFragment(View v) {
        // Allows dismissal even after the host's state has been saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    private void onActionClicked(View v) {
        if (getActivity().isFinishing()) return;

        // With no eggs, bindViews leaves amount at zero, so tapping the action sends nothing.
        if (this.amount > 0) {
            buyBribe();
        }
    }

    public static BribeDialog newInstance(int cropId, long remoteAt) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_CROP_ID", cropId);
        args.putLong("EXTRA_REMOTE_AT", remoteAt);

        BribeDialog fragment = new BribeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void buyBribe() {
        // The progress dialog stays up until a VOTE_DEMAND response event dismisses it together
        // with this fragment.
        loadingDialog.show();

        VoteDemandRequest apiRequest = new VoteDemandRequest(cropId, remoteAt, amount, 11);
        // The result is not returned here; it arrives later as a ResponseEvent handled in
        // onEventMainThread.
        RestClient.getInstance().send(apiRequest);
    }

    /**
     * Runs again on farm updates and GET_FARM responses. Each run rereads the egg count,
     * recomputes step and max, and resets the amount to one step (none with no eggs), dropping the
     * user's choice.
     */
    private void bindViews(View view) {
        eggCount = CyteTecApplication.getSession().farm.getTotalEggs(getActivity());

        ImageView image = view.findViewById(R.id.image);
        image.setImageResource(CropPlot.getCropIcon(cropId));

        TextView name = view.findViewById(R.id.name);
        name.setText(String.format("%s %s", getString(R.string.bribe), CropPlot.getCropName(getActivity(), cropId)));

        View circle = view.findViewById(R.id.circle);
        circle.setBackgroundResource(CropPlot.getPlotStateIcon(cropId));

        TextView totalCredits = view.findViewById(R.id.total_credits);
        totalCredits.setText(String.format(getString(R.string.have_total_eggs), eggCount));

        final SeekBar seekBar = view.findViewById(R.id.seek_bar);
        // The listener is attached before setMax and setProgress below, so those calls can also
        // fire it and update amount.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Dragging can only pick multiples of step up to max * step, which may fall short
                // of eggCount; only the typed popup reaches the exact remainder.
                amount = progress * step;
                updateTotals(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        // step must be set before setMax and setProgress, because the listener already attached
        // multiplies by it. Example: eggCount 47 gives step 5, max 9 (45 eggs reachable by
        // dragging), initial 1, amount 5, and a shown percentage of 5 * 100 / 47 = 10.
        if (eggCount < 10) this.step = 1;
        else if (eggCount < 100) this.step = 5;
        else this.step = 10;

        int max = eggCount / step;
        seekBar.setMax(max);
        // With zero eggs, max is 0, so initial and amount are both 0 rather than one step.
        int initial = Math.min(1, max);
        seekBar.setProgress(initial);
        this.amount = initial * step;

        updateTotals(initial);

        View setAmount = view.findViewById(R.id.set_amount);
        setAmount.setOnClickListener(v -> showQuantityDialog(seekBar, v));

        Button btnCancel = view.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(this::dismissFragment);

        Button btnAction = view.findViewById(R.id.button_action);
        btnAction.setOnClickListener(this::onActionClicked);
    }

    private void updateTotals(int count) {
        showAmount(step * count);
    }

    private void showAmount(int value) {
        valueText.setText(String.format(Locale.getDefault(), "%d", value));

        // Integer division truncates the percentage, and the guard shows 0% instead of dividing by
        // zero when there are no eggs.
        int percent = 0;
        if (eggCount > 0)
            percent = value * 100 / eggCount;

        percentText.setText(String.format(Locale.getDefault(), "%d%%", percent));
    }

    private void openShop(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));

        Intent intent = new Intent(getContext(), ShopActivity.class);
        intent.putExtra("EXTRA_TAB", 2);
        startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.demand_bribe_dialog, null);
        this.dialogView = view;

        // The arguments are set only by newInstance; a fragment built another way has none to read
        // here.
        cropId = getArguments().getInt("EXTRA_CROP_ID");
        remoteAt = getArguments().getLong("EXTRA_REMOTE_AT");

        // Created here so that buyBribe and onDestroy always have a dialog to show or dismiss.
        loadingDialog = new ProgressDialogHelper(getActivity());

        // Assigned before bindViews, because bindViews calls updateTotals and showAmount, which
        // write to these views.
        valueText = view.findViewById(R.id.value);
        percentText = view.findViewById(R.id.percentage);

        View buyEggs = view.findViewById(R.id.buy_eggs);
        buyEggs.setOnClickListener(this::openShop);

        bindViews(view);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Dismissing the progress window here keeps it from outliving the fragment and its
        // activity.
        if (loadingDialog != null)
            loadingDialog.dismiss();

        super.onDestroy();
    }

    /**
     * With registerSticky, an event posted before this fragment resumed is still delivered.
     * Removing it afterwards stops it from being handled again on the next resume. The rebind also
     * resets the chosen amount to one step.
     */
    public void onEventMainThread(FarmUpdateEvent event) {
        // update dialog content
        bindViews(this.dialogView);

        // Requests fresh farm data; a GET_FARM response then rebinds the views again with the
        // updated egg count.
        CyteTecApplication.getSession().requestFarm();

        // the event has been handled
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        // Registration spans only onResume to onPause, so non-sticky events posted while paused
        // are missed; sticky ones arrive at the next registerSticky.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    public void onEventMainThread(ResponseEvent event) {
        // Any VOTE_DEMAND response closes both dialogs without inspecting its outcome.
        if (event.getAction() == RequestAction.VOTE_DEMAND) {
            loadingDialog.dismiss();
            dismissAllowingStateLoss();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM) {
            bindViews(dialogView);
            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    /**
     * EventBus posts SubscriberExceptionEvent when a subscriber method throws; this forwards the
     * throwable to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
