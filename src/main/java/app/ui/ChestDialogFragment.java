/*
 * Shows a chest dialog that starts closed; tapping the left icon shows a progress window and sends
 * an open-chest request. The reply comes back as a sticky ResponseEvent on the EventBus, and the
 * dialog is redrawn with the reward. The fragment is registered only between onResume and onPause,
 * so a reply posted while it is paused is delivered on the next resume. Swiping left or right
 * dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.api.OpenChestRequest;
import app.api.OpenChestResponse;
import app.databinding.IconLayoutBinding;
import app.cytetec.CropPlot;

import sound.SoundAlerts;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ResponseEvent;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.R;

public class ChestDialogFragment extends DialogFragment {

    private IconLayoutBinding binding;
    private ProgressDialogHelper loadingDialog;

    /**
     * The progress window stays up until onEventMainThread receives the OPEN_CHEST response.
     */
    private void onOpenChestClicked(View view) {
        loadingDialog.show();
        RestClient.getInstance().send(new OpenChestRequest());
    }

    /**
     * A type of 0 shows the closed, tappable chest, 1 shows a stockpile reward, and any other
     * value shows a trading reward. For example, type 1 with amount 50 fills
     * chest_reward_stockpile with 50 and the crop's name.
     */
    private void showChestReward(int type, int crop, int amount) {
        TextView tutorialText = binding.dividerView.findViewById(R.id.tutorial_text);
        tutorialText.setMinLines(3);
        if (type == 0) {
            // Chest ready
            binding.leftIcon.setOnClickListener((v) -> onOpenChestClicked(v));
            tutorialText.setText(R.string.chest_found);

        } else {
            // Chest opened

            // Play the chest sound
            SoundAlerts.playSound(getActivity(), R.raw.chest);

            // Clearing the listener means the opened chest cannot send a second request.
            binding.leftIcon.setOnClickListener(null);
            binding.leftIcon.setImageResource(R.drawable.chest_open);
            binding.iconFrame.setVisibility(View.VISIBLE);
            binding.rightIcon.setImageResource(CropPlot.getCropIcon(crop));
            if (type == 1) {
                // Stockpile reward
                tutorialText.setText(String.format(Locale.getDefault(), getString(R.string.chest_reward_stockpile),
                        amount, CropPlot.getCropName(getActivity(), crop)));
            } else {
                // Trading reward
                tutorialText.setText(String.format(Locale.getDefault(), getString(R.string.chest_reward_trade),
                        amount, CropPlot.getCropName(getActivity(), crop)));
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.FeedbackDialog);

        // The binding must exist before showChestReward runs, because that method reads views from
        // it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.chest_dialog, null, false);
        binding.setLifecycleOwner(this);

        // Initialise loading indicator
        loadingDialog = new ProgressDialogHelper(getActivity());

        // Show the unopened chest
        showChestReward(0, 5, 50);

        // Both swipe directions run the listener's own handling first, then close this dialog.
        binding.getRoot().setOnTouchListener(new SwipeDismissListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                ChestDialogFragment.this.dismiss();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                ChestDialogFragment.this.dismiss();
            }
        });


        dialogBuilder.setView(binding.getRoot());

        return dialogBuilder.create();
    }

    @Override
    public void onDestroy() {
        // loadingDialog is only created in onCreateDialog, hence the null check. Dismissing it keeps
        // the loading window from outliving the fragment.
        if (loadingDialog != null) loadingDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Only OPEN_CHEST events are handled here. The progress window is dismissed even when the
     * request failed, and the sticky event is removed so that the next registerSticky does not
     * deliver it again and replay the reward.
     */
    public void onEventMainThread(ResponseEvent responseEvent) {
        if (responseEvent.getAction() == RequestAction.OPEN_CHEST) {
            loadingDialog.dismiss();
            if (responseEvent.isSuccess()) {
                OpenChestResponse chestResponse = (OpenChestResponse) responseEvent.getResponse();
                showChestReward(chestResponse.getType(), chestResponse.getCrop(), chestResponse.getAmount());
            }
            // Remove sticky event when processed
            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    @Override
    public void onPause() {
        // Unregister this from Event bus
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * registerSticky hands over the last sticky ResponseEvent at once, so a reply that arrived
     * while the fragment was paused is still shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Register this to the Event bus
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Exceptions thrown inside EventBus subscribers arrive here and are passed to the crash
     * reporter.
     */
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
