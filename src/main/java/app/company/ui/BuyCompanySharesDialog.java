/*
 * Lets the player pick how many gold eggs to spend on shares of one company, then sends the
 * purchase. newInstance stores the company in the arguments, and onCreateDialog reads them and
 * builds the view. populateView fills the view from the session farm and wires the seek bar, the
 * typed-quantity dialog and the buttons. The seek bar, the typed quantity and the buy button all
 * share the amount field, which submitPurchase sends. The fragment listens for sticky bus events
 * only while resumed; a purchase response then closes the dialog, and a farm update refreshes the
 * view.
 */
package app.company.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.api.BuyCompanySharesRequest;
import app.analytics.CrashReporter;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.cytetec.GameManager;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.events.FarmUpdateEvent;
import events.ResponseEvent;

import java.util.Locale;

import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class BuyCompanySharesDialog extends DialogFragment {
    private static final String TAG = BuyCompanySharesDialog.class.getSimpleName();

    /**
     * Read from the arguments in onCreateDialog and sent with the purchase request.
     */
    private int companyId;
    private String companyName;
    private String companyPic;
    /**
     * Eggs to spend. The seek bar sets it in whole steps, and the typed quantity can set any value
     * in 0..totalEggs. It is sent only when above zero.
     */
    private int amount;
    /**
     * The farm's gold eggs, read again on every populateView call so that a farm update changes
     * the limits.
     */
    private int totalEggs;
    /**
     * Zero until populateView runs. setQuantity divides by it, so that method may only run after
     * populateView.
     */
    private int eggsPerStep;
    private TextView valueText;
    private TextView percentageText;
    private View dialogView;
    private ProgressDialogHelper loadingDialog;

    /**
     * Parses the typed text. Empty, non-numeric or out-of-int-range input throws, is logged and
     * leaves the selection unchanged; the small dialog closes in every case. A negative number
     * reaches setQuantity, which clamps it to 0.
     */
    private void applyTypedQuantity(EditText textEdit, SeekBar seekbar, Dialog d, View v) {
        try {
            String inputText = textEdit.getText().toString();
            int quantity = Integer.parseInt(inputText);
            setQuantity(quantity, seekbar);
        } catch (Exception ex) {
            Log.e(TAG, "Invalid number");
        }
        d.dismiss();
    }

    /**
     * Opens a separate small dialog for typing an exact quantity. OK applies it to the shared seek
     * bar and amount; Cancel or a touch outside discards it.
     */
    private void showQuantityDialog(SeekBar seekbar, View v) {

        if (getActivity().isFinishing()) {
            return;
        }

        final Dialog d = new Dialog(getActivity(), za.co.callevik.cytetec.R.style.TransparentDialog);

        d.setContentView(za.co.callevik.cytetec.R.layout.enter_quantity_dialog);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);

        final EditText textEdit = (EditText) d.findViewById(za.co.callevik.cytetec.R.id.input);
        View cancelButton = d.findViewById(za.co.callevik.cytetec.R.id.button_cancel);
        cancelButton.setOnClickListener(view -> {
            dismissDialog(d, view);
        });

        View actionButton = d.findViewById(za.co.callevik.cytetec.R.id.button_ok);
        actionButton.setOnClickListener(view -> {
            applyTypedQuantity(textEdit, seekbar, d, view);
        });

        d.show();
    }

    private static void dismissDialog(Dialog d, View view) {
        d.dismiss();
    }

    /**
     * Does nothing when amount is 0. For example, a farm with fewer than 10 eggs starts at zero
     * steps, and only a typed quantity can make a purchase possible there.
     */
    private void onBuyClicked(View v) {
        if (getActivity().isFinishing()) {
            return;
        }

        if (amount > 0) {
            submitPurchase();
        }
    }

    private void onCancelClicked(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * The argument keys here must match the keys read in onCreateDialog.
     */
    public static BuyCompanySharesDialog newInstance(int companyId, String companyName, String companyImage) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_COMPANY_ID", companyId);
        args.putString("EXTRA_COMPANY_NAME", companyName);
        args.putString("EXTRA_COMPANY_PIC", companyImage);
        BuyCompanySharesDialog fragment = new BuyCompanySharesDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plays the click animation on the tapped view and opens ShopActivity with EXTRA_TAB set to 2.
     * This dialog is not dismissed.
     */
    private void onBuyEggsClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button_click);
        v.startAnimation(anim);

        Intent intent = new Intent(getContext(), ShopActivity.class);
        intent.putExtra("EXTRA_TAB", 2);
        startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // dialogView is kept so that the event handlers can repopulate the same view later.
        final View view = inflater.inflate(za.co.callevik.cytetec.R.layout.choose_gold_eggs_dialog, null);
        dialogView = view;
        // Arguments are read on every creation, so a fragment recreated by the system rebuilds
        // with the same company.
        companyId = getArguments().getInt("EXTRA_COMPANY_ID");
        companyName = getArguments().getString("EXTRA_COMPANY_NAME");
        companyPic = getArguments().getString("EXTRA_COMPANY_PIC");
        loadingDialog = new ProgressDialogHelper(getActivity());
        valueText = (TextView) view.findViewById(R.id.value);
        percentageText = (TextView) view.findViewById(R.id.percentage);

        View addButton = view.findViewById(za.co.callevik.cytetec.R.id.buy_eggs);
        addButton.setOnClickListener(v -> onBuyEggsClicked(v));

        TextView headingText = (TextView) view.findViewById(za.co.callevik.cytetec.R.id.heading);
        headingText.setText(R.string.transaction_type_company_shares);

        TextView disclaimer = (TextView) view.findViewById(za.co.callevik.cytetec.R.id.disclaimer);
        disclaimer.setText(String.format(getActivity().getString(R.string.buy_shares_commission), 15));
        disclaimer.setVisibility(View.VISIBLE);

        // Fills the totals and wires the controls. It also sets eggsPerStep, which every later
        // quantity change depends on.
        populateView(view);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        // The progress dialog is also closed here, so a purchase still pending when the fragment
        // is destroyed does not leave it on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Non-sticky events posted while paused are missed; sticky ones are delivered when
        // onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky event of each handled type at once. Each
        // handler therefore removes its event after use so it is not handled twice.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Exceptions thrown inside bus handlers are passed to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }

    /**
     * Refreshes the totals and the seek bar from the session farm, which also resets the chosen
     * amount, then asks the session to request the farm again. Removing the sticky event stops it
     * from being handled again at the next resume.
     */
    public void onEventMainThread(FarmUpdateEvent event) {
        populateView(dialogView);

        CyteTecApplication.getSession().requestFarm();
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ResponseEvent event) {
        // Only purchase and farm responses are handled here; all other responses are left on the
        // bus untouched.
        if(event.getAction() == RequestAction.BUY_COMPANY_SHARES) {
            loadingDialog.dismiss();
            // On failure only the progress dialog closes. This dialog stays open with the current
            // amount, and the buy button can send it again.
            if (event.isSuccess()) {
                dismissAllowingStateLoss();

                ViewUtils.postEventDelayed(getString(R.string.buy_shares_success), 1000, 1);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }  else if(event.getAction() == RequestAction.GET_FARM) {
            // populateView resets the selection to at most one step, so a farm reload discards what the
            // player had chosen.
            populateView(dialogView);

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * The progress dialog stays up until a BUY_COMPANY_SHARES response reaches onEventMainThread
     * or the fragment is destroyed.
     */
    private void submitPurchase() {
        loadingDialog.show();
        RestClient.getInstance().send(new BuyCompanySharesRequest(companyId, amount));
    }

    /**
     * Clamps to 0..totalEggs and keeps the typed amount; the bar moves to its whole steps. With 95
     * eggs, typing 200 gives 95, which is 9 steps.
     */
    private void setQuantity(int qty, SeekBar seekbar) {
        if (qty < 0) {
            qty = 0;
        } else if (qty > totalEggs) {
            qty = totalEggs;
        }
        // setProgress runs the seek bar listener, which sets amount to whole steps and shows that
        // value. The two lines after it overwrite both with the exact clamped quantity, so the
        // order matters. If the progress does not change, the listener does not run and the result
        // is the same.
        seekbar.setProgress(qty / eggsPerStep);
        amount = qty;
        showAmount(qty);
    }

    private void populateView(View view) {
        // Read again on each call, so the slider range, the shown total and the clamp in
        // setQuantity follow the latest farm.
        totalEggs = CyteTecApplication.getSession().farm.getGoldEggs();

        TextView idText = (TextView) view.findViewById(za.co.callevik.cytetec.R.id.name);
        ImageView image = (ImageView) view.findViewById(R.id.image);

        if (GameManager.areImagesEnabled(getActivity())) {
            // With images disabled, the image view is left untouched.
            ViewUtils.loadRoundedImage(getActivity(), image, companyPic, R.drawable.company_avatar_default_round);
        }

        idText.setText(companyName);

        TextView totalEggsText = (TextView) view.findViewById(za.co.callevik.cytetec.R.id.total_credits);
        String template = getString(R.string.have_total_eggs);
        String text = String.format(template, totalEggs);
        totalEggsText.setText(text);


        final SeekBar seekbar = (SeekBar) view.findViewById(za.co.callevik.cytetec.R.id.seek_bar);
        // Each run of populateView replaces the previous listener.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 gives an amount of 30, so the bar only reaches multiples of
                // eggsPerStep.
                amount = eggsPerStep * progress;
                updateTotals(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
        });

        // each seek bar step stands for this many eggs
        eggsPerStep = 10;

        // With 95 eggs the maximum is 9 steps, so the bar tops out at 90 and only a typed quantity
        // can select the last 5.
        seekbar.setMax(totalEggs / eggsPerStep);
        // The listener is already attached, so this may update amount. The next line sets amount
        // to the progress the bar accepted, one step or none when fewer eggs are held.
        seekbar.setProgress(1);
        amount = seekbar.getProgress() * eggsPerStep;
        // Equals the bar's progress, since amount was just built from it.
        int progress = amount / eggsPerStep;
        updateTotals(progress);

        // Each run of populateView replaces the click listeners below, and all of them act on this
        // seek bar and the shared amount.
        view.findViewById(za.co.callevik.cytetec.R.id.set_amount).setOnClickListener(v -> {
            showQuantityDialog(seekbar, v);
        });

        Button cancelButton = (Button) view.findViewById(za.co.callevik.cytetec.R.id.button_cancel);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        Button buyButton = (Button) view.findViewById(za.co.callevik.cytetec.R.id.button_action);
        buyButton.setText(R.string.buy);
        buyButton.setOnClickListener(v -> onBuyClicked(v));
    }

    /**
     * Shows the step value. The percentage rounds down, so 30 of 95 eggs shows 31%. A farm with no
     * eggs shows 0% instead of dividing by zero.
     */
    private void updateTotals(int progress) {
        showAmount(progress * eggsPerStep);
    }

    /**
     * Receives both whole-step values from the seek bar and exact typed quantities, so a typed 95
     * of 95 eggs shows 100%. Both texts are formatted with the default locale.
     */
    private void showAmount(int value) {

        String template = "%d";
        String valueStr = String.format(Locale.getDefault(), template, value);
        valueText.setText(valueStr);

        int percentage = totalEggs > 0 ? (value * 100 / totalEggs) : 0;
        template = "%d%%";
        String percentageStr = String.format(Locale.getDefault(), template, percentage);
        percentageText.setText(percentageStr);
    }
}
