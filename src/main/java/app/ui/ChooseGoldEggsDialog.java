/*
 * Lets the user choose how many gold eggs to stake when challenging the player given in the
 * arguments, then sends a ChallengePlayerRequest through RestClient. onCreateDialog inflates
 * rootView and creates the progress helper and value views. bindViews then reads the egg total
 * from the session farm and wires the seek bar, the typed-amount dialog and the buttons. The
 * fragment registers for sticky EventBus events in onResume and unregisters in onPause. The
 * challenge response closes the dialog, and farm updates rebind the views, which resets the
 * selection.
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
import app.api.ChallengePlayerRequest;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.FarmUpdateEvent;
import events.ResponseEvent;
import app.cytetec.GameManager;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

public class ChooseGoldEggsDialog extends DialogFragment {

    private static final String logTag = ChooseGoldEggsDialog.class.getSimpleName();

    /**
     * Id, name and picture of the challenged player, copied from the arguments in onCreateDialog.
     */
    private int userId;

    private String userName;

    private String userPic;

    private TextView valueView;

    private TextView percentageView;

    /**
     * Gold eggs the user holds, read again from the session farm on every bindViews and used as
     * the upper bound and the percentage base.
     */
    private int totalEggs;

    /**
     * The amount sendChallenge sends: the seek bar sets it to progress times eggStep, and a typed
     * amount sets it directly.
     */
    private int selectedEggs;

    /**
     * Zero until bindViews sets it; setSelectedAmount divides by it and is reachable only through
     * the button that bindViews wires.
     */
    private int eggStep;

    private ProgressDialogHelper progressDialog;

    private View rootView;

    @Override
    public void onDestroy() {
        // Closes the progress dialog so it does not outlive the fragment while a challenge is
        // still pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onEvent(SubscriberExceptionEvent event) {
        // EventBus posts this when a subscriber method throws, so those errors reach the crash
        // reporter.
        CrashReporter.recordException(event.throwable);
    }

    /**
     * A farm update can change the gold egg count, so the views are rebound. This resets the
     * selection to at most one step. The sticky event is removed so it is not delivered again.
     */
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
        // registerSticky at once delivers the latest sticky event of each subscribed type, so each
        // handler removes the event it has handled to keep it from repeating on the next resume.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEventMainThread(ResponseEvent response) {

        if (response.getAction() == RequestAction.CHALLENGE_PLAYER) {
            // The progress dialog closes on failure as well as on success. Only success closes the
            // challenge dialog and posts the confirmation, which is formatted from selectedEggs
            // and userName.
            progressDialog.dismiss();
            if (response.isSuccess()) {
                dismissAllowingStateLoss();
                ViewUtils.postEventDelayed(
                        String.format(getString(R.string.challenge_sent_successful), selectedEggs, userName),
                        1000,
                        1);
            }
            EventBus.getDefault().removeStickyEvent(response);
        } else if (response.getAction() == RequestAction.GET_FARM) {
            // Handled like FarmUpdateEvent: the views are rebound from the session farm.
            bindViews(rootView);
            EventBus.getDefault().removeStickyEvent(response);
        }
    }

    private void onChallengeClicked(View view) {

        // Ignored while the activity is finishing. A zero selection, for instance with fewer than
        // 10 eggs and nothing typed, sends nothing.
        if (getActivity().isFinishing()) {
            return;
        }
        if (selectedEggs > 0) {
            sendChallenge();
        }
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    private void sendChallenge() {
        // The progress dialog stays up until the CHALLENGE_PLAYER response reaches
        // onEventMainThread.
        progressDialog.show();
        RestClient.getInstance().send(new ChallengePlayerRequest(userId, selectedEggs));
    }

    public static ChooseGoldEggsDialog newInstance(int userId, String name, String userPicUrl) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_USER_ID", userId);
        args.putString("EXTRA_USER_NAME", name);
        args.putString("EXTRA_USER_PIC", userPicUrl);

        ChooseGoldEggsDialog fragment = new ChooseGoldEggsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // rootView is kept in a field because the event handlers rebind it later.
        rootView = getActivity().getLayoutInflater().inflate(za.co.callevik.cytetec.R.layout.choose_gold_eggs_dialog, null);

        userId = getArguments().getInt("EXTRA_USER_ID");
        userName = getArguments().getString("EXTRA_USER_NAME");
        userPic = getArguments().getString("EXTRA_USER_PIC");

        // Created before any event can arrive, since the response handler dismisses it directly.
        progressDialog = new ProgressDialogHelper(getActivity());

        valueView = (TextView) rootView.findViewById(za.co.callevik.cytetec.R.id.value);
        percentageView = (TextView) rootView.findViewById(za.co.callevik.cytetec.R.id.percentage);

        rootView.findViewById(R.id.buy_eggs).setOnClickListener(this::openShop);

        ((TextView) rootView.findViewById(za.co.callevik.cytetec.R.id.heading)).setText(R.string.page_challenge_player);
        TextView disclaimer = (TextView) rootView.findViewById(za.co.callevik.cytetec.R.id.disclaimer);
        disclaimer.setText(String.format(
                getString(za.co.callevik.cytetec.R.string.challenge_rules),
                15));
        disclaimer.setVisibility(View.VISIBLE);

        // bindViews needs valueView and percentageView from above, since it shows the starting
        // amount through them.
        bindViews(rootView);
        builder.setView(rootView);
        return builder.create();
    }

    private void openShop(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));

        Intent intent = new Intent(getContext(), ShopActivity.class);
        intent.putExtra("EXTRA_TAB", 2);
        startActivity(intent);
    }

    private void showAmountDialog(SeekBar seekBar, View bindView) {
        // Does nothing while the activity is finishing, so no window opens on an activity being
        // torn down.
        if (getActivity().isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
        dialog.setContentView(R.layout.enter_quantity_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        final EditText input = (EditText) dialog.findViewById(R.id.input);

        View cancel = dialog.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(view -> dismissDialog(dialog, view));

        // OK parses and applies the number through confirmEnteredAmount; cancel or a touch outside
        // closes without changes.
        dialog.findViewById(R.id.button_ok).setOnClickListener(view ->
                confirmEnteredAmount(input, seekBar, dialog, view));

        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void confirmEnteredAmount(EditText input, SeekBar seekBar, Dialog dialog, View view) {
        try {
            String text = input.getText().toString();
            // Empty, non-numeric or out-of-int-range text throws here and is only logged, leaving
            // the selection as it was; the input dialog closes either way.
            int amount = Integer.parseInt(text);
            setSelectedAmount(amount, seekBar);
        } catch (Exception e) {
            Log.e(logTag, "Invalid number");
        }

        dialog.dismiss();
    }

    /**
     * Typed amounts are clamped to 0..totalEggs and need not be a multiple of eggStep. Example:
     * with 95 eggs, typing 47 shows 47 and 49%, and the seek bar moves to step 4.
     */
    private void setSelectedAmount(int amount, SeekBar seekBar) {
        if (amount < 0) {
            amount = 0;
        } else if (amount > totalEggs) {
            amount = totalEggs;
        }
        seekBar.setProgress(amount / eggStep);
        selectedEggs = amount;
        showAmount(amount);
    }

    private void bindViews(View rootView) {

        // Read again on each bind, so a farm update with a new balance changes both the limit and
        // the label.
        totalEggs = CyteTecApplication.getSession().farm.getGoldEggs();

        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        if (GameManager.areImagesEnabled(getActivity())) {
            // With images off, the image view keeps whatever the layout gives it.
            ViewUtils.loadRoundedImage(getActivity(), image, userPic, za.co.callevik.cytetec.R.drawable.avatar_default_round);
        }

        TextView name = (TextView) rootView.findViewById(za.co.callevik.cytetec.R.id.name);
        name.setText(userName);

        TextView totalEggsLabel = (TextView) rootView.findViewById(za.co.callevik.cytetec.R.id.total_credits);
        totalEggsLabel.setText(String.format(
                getString(za.co.callevik.cytetec.R.string.have_total_eggs), totalEggs));

        final SeekBar seekBar = (SeekBar) rootView.findViewById(za.co.callevik.cytetec.R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // values are 0,1,2,etc so calculate by multiplying with the egg step
                selectedEggs = progress * eggStep;
                updateTotals(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // the seek bar moves in steps of 10 eggs
        eggStep = 10;
        // The maximum counts whole steps only: 95 eggs gives 9, so the bar tops out at 90 and the
        // other 5 can only be reached by typing.
        seekBar.setMax(totalEggs / eggStep);
        // Every bind resets the selection to one step (zero if fewer eggs are held), discarding
        // any earlier choice.
        int startProgress = Math.min(1, seekBar.getMax());
        seekBar.setProgress(startProgress);
        // Set directly because setProgress fires onProgressChanged only when the progress actually
        // changes, so on a rebind at the same position the listener would not run.
        selectedEggs = eggStep * startProgress;
        updateTotals(startProgress);

        // set up the button actions

        rootView.findViewById(R.id.set_amount).setOnClickListener(view -> showAmountDialog(seekBar, view));

        Button button = (Button) rootView.findViewById(za.co.callevik.cytetec.R.id.button_cancel);
        button.setOnClickListener(view -> onCancelClicked(view));

        button = (Button) rootView.findViewById(za.co.callevik.cytetec.R.id.button_action);
        button.setText(za.co.callevik.cytetec.R.string.action_challenge);
        button.setOnClickListener(view -> onChallengeClicked(view));
    }

    private void updateTotals(int progress) {
        int amount = progress * eggStep;
        showAmount(amount);
    }

    private void showAmount(int amount) {
        valueView.setText(String.format(Locale.getDefault(), "%d", amount));
        int wealthPercentage = 0;
        if (totalEggs > 0) {
            // Integer division truncates: 15 of 95 eggs shows 15% (1500/95 is 15.8).
            wealthPercentage = 100 * amount / totalEggs;
        }
        percentageView.setText(String.format(Locale.getDefault(), "%d%%", wealthPercentage));
    }
}
