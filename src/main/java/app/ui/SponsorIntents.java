package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import app.analytics.CrashReporter;
import app.api.SponsorRequest;
import app.cytetec.GameManager;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import events.ResponseEvent;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Sponsors another player: picks how many gold eggs to give and sends a SponsorRequest (the eggs
 * are taken from the balance when the request succeeds). The amount is picked as in
 * ChooseGoldEggsDialog: the seek bar moves in multiples of eggStep, and typed entry allows any
 * value from 0 to totalEggs.
 */
public class SponsorIntents extends DialogFragment {

    private static final String logTag = SponsorIntents.class.getSimpleName();

    private int userId;

    private String userName;

    private String userPic;

    private TextView valueView;

    private TextView percentageView;

    private int totalEggs;

    private int selectedEggs;

    private int eggStep;

    private ProgressDialogHelper progressDialog;

    public static SponsorIntents create(int userId, String name, String userPicUrl) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_USER_ID", userId);
        args.putString("EXTRA_USER_NAME", name);
        args.putString("EXTRA_USER_PIC", userPicUrl);

        SponsorIntents fragment = new SponsorIntents();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.choose_gold_eggs_dialog, null);

        userId = getArguments().getInt("EXTRA_USER_ID");
        userName = getArguments().getString("EXTRA_USER_NAME");
        userPic = getArguments().getString("EXTRA_USER_PIC");

        progressDialog = new ProgressDialogHelper(getActivity());

        valueView = (TextView) rootView.findViewById(R.id.value);
        percentageView = (TextView) rootView.findViewById(R.id.percentage);

        ((TextView) rootView.findViewById(R.id.heading)).setText(R.string.sponsor_player);
        TextView disclaimer = (TextView) rootView.findViewById(R.id.disclaimer);
        disclaimer.setText(R.string.sponsor_rules);
        disclaimer.setVisibility(View.VISIBLE);
        // Sponsoring gives away eggs the player already has, so the shop link is not offered.
        rootView.findViewById(R.id.buy_eggs).setVisibility(View.GONE);

        bindViews(rootView);
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Null if onCreateDialog never ran.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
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

    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }

    public void onEventMainThread(ResponseEvent event) {
        // On failure only the progress dialog closes, so the player can change the amount and try
        // again.
        if (event.getAction() == RequestAction.SPONSOR_PLAYER) {
            progressDialog.dismiss();
            if (event.isSuccess()) {
                dismissAllowingStateLoss();
                ViewUtils.postEventDelayed(String.format(getString(R.string.sponsor_sent), selectedEggs, userName), 1000, 1);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void onSponsorClicked(View view) {
        if (getActivity().isFinishing()) {
            return;
        }
        // With zero eggs selected, nothing is sent.
        if (selectedEggs > 0) {
            progressDialog.show();
            RestClient.getInstance().send(new SponsorRequest(userId, selectedEggs));
        }
    }

    private void showAmountDialog(SeekBar seekBar) {
        if (getActivity().isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
        dialog.setContentView(R.layout.enter_quantity_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        final EditText input = (EditText) dialog.findViewById(R.id.input);
        dialog.findViewById(R.id.button_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
            try {
                setSelectedAmount(Integer.parseInt(input.getText().toString()), seekBar);
            } catch (NumberFormatException e) {
                Log.e(logTag, "Invalid number");
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Typed amounts are clamped to 0..totalEggs and need not be a multiple of eggStep.
     */
    private void setSelectedAmount(int amount, SeekBar seekBar) {
        if (amount < 0) {
            amount = 0;
        } else if (amount > totalEggs) {
            amount = totalEggs;
        }
        selectedEggs = amount;
        showAmount(amount);
        seekBar.setProgress(selectedEggs / eggStep);
    }

    private void bindViews(View rootView) {
        totalEggs = CyteTecApplication.getSession().farm.getGoldEggs();

        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        if (GameManager.areImagesEnabled(getActivity())) {
            ViewUtils.loadRoundedImage(getActivity(), image, userPic, R.drawable.avatar_default_round);
        }

        TextView name = (TextView) rootView.findViewById(R.id.name);
        name.setText(userName);

        TextView totalEggsLabel = (TextView) rootView.findViewById(R.id.total_credits);
        totalEggsLabel.setText(String.format(getString(R.string.have_total_eggs), totalEggs));

        final SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only moves by the user change the amount; setSelectedAmount moves the bar too.
                if (fromUser) {
                    selectedEggs = progress * eggStep;
                    showAmount(selectedEggs);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        eggStep = 10;
        seekBar.setMax(totalEggs / eggStep);
        // Starts at one step, or at all eggs when the player has fewer than one step.
        setSelectedAmount(Math.min(eggStep, totalEggs), seekBar);

        rootView.findViewById(R.id.set_amount).setOnClickListener(view -> showAmountDialog(seekBar));

        Button button = (Button) rootView.findViewById(R.id.button_cancel);
        button.setOnClickListener(view -> dismissAllowingStateLoss());

        button = (Button) rootView.findViewById(R.id.button_action);
        button.setText(R.string.action_sponsor);
        button.setOnClickListener(this::onSponsorClicked);
    }

    private void showAmount(int amount) {
        valueView.setText(String.format(Locale.getDefault(), "%d", amount));
        int wealthPercentage = 0;
        if (totalEggs > 0) {
            wealthPercentage = 100 * amount / totalEggs;
        }
        percentageView.setText(String.format(Locale.getDefault(), "%d%%", wealthPercentage));
    }
}
