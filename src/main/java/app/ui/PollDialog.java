/*
 * Shows a yes/no/not-sure poll question passed in the fragment arguments and sends the answer to
 * the server. Yes and No post a SubmitPollRequest and show a progress dialog; the SUBMIT_POLL
 * reply arrives over EventBus in onEventMainThread, which decides whether to close the dialog and
 * clear the matching pending alerts. Not Sure only logs a message, then closes and clears the
 * alerts without waiting for a reply. The subscriber is registered for sticky delivery in onResume
 * and removed in onPause, so a reply that lands while paused is still handled on resume.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.MessageDialogBindingBase;

import app.dispatch.RestClient;

import app.farm.model.AlertItem;

import app.cytetec.StringUtils;

import app.realm.migrations.Database;

import app.dispatch.RequestAction;

import app.analytics.CrashReporter;

import events.ResponseEvent;

import app.api.LogMessageRequest;
import app.api.SubmitPollRequest;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class PollDialog extends DialogFragment {

    private static final String TAG = PollDialog.class.getSimpleName();

    /**
     * Read from the arguments in onCreateDialog; the click handlers and alert clearing rely on it
     * being set there first.
     */
    private int pollId;
    private MessageDialogBindingBase binding;
    private ProgressDialogHelper loadingDialog;

    private void onYesClick(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        loadingDialog.show();
        RestClient.getInstance().send(new SubmitPollRequest(pollId, true));
    }

    private void onNoClick(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        loadingDialog.show();
        RestClient.getInstance().send(new SubmitPollRequest(pollId, false));
    }

    /**
     * The log request's reply is not awaited, and no progress dialog is shown.
     */
    private void onNotSureClick(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        RestClient.getInstance().send(new LogMessageRequest("Not Sure about poll " + pollId));

        dismiss();
        dismissPollNotification();
    }

    public static PollDialog newInstance(int pollId, String pollQuestion) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_POLL_ID", pollId);
        bundle.putString("EXTRA_POLL_QUESTION", pollQuestion);

        PollDialog fragment = new PollDialog();
        fragment.setArguments(bundle);

        return fragment;
    }

    // marks the pending poll alerts for this poll as dismissed
    private void dismissPollNotification() {
        // Only alerts of type 21 whose subtype equals this poll id are matched. With pollId 7, a
        // type-21 alert of subtype 7 is dismissed and one of subtype 8 is kept.
        for (AlertItem alert : Database.AlertStore.getPending()) {
            if (alert.getType() == 21 && alert.getSubtype() == pollId) {
                alert.dismiss(true);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.poll_dialog, null, false);
        binding.setLifecycleOwner(this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        pollId = getArguments().getInt("EXTRA_POLL_ID");
        String pollQuestion = getArguments().getString("EXTRA_POLL_QUESTION");
        loadingDialog = new ProgressDialogHelper(getActivity());

        binding.message.setText(pollQuestion);
        binding.yesButton.setOnClickListener(this::onYesClick);
        binding.noButton.setOnClickListener(this::onNoClick);
        binding.notSureButton.setOnClickListener(this::onNotSureClick);

        // don't show the poll if the text is empty
        if (StringUtils.isBlank(pollQuestion)) {
            // Marks the blank poll's alerts dismissed, then requests dismissal without a state
            // check, since this runs during dialog creation.
            dismissPollNotification();
            dismissAllowingStateLoss();
        }

        builder.setView(binding.getRoot());
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Dismissing the progress dialog here keeps its window from outliving the view; nulling it
        // marks it as gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroyView();
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.SUBMIT_POLL) {
            // Every SUBMIT_POLL reply hides the progress dialog first, whatever its outcome.
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                final String msg = getString(R.string.poll_submitted);
                ViewUtils.showSnackbar(getActivity(), msg, 1);
                dismissPollNotification();
                dismissAllowingStateLoss();
            } else if (event.getStatusCode() == 404
                    || event.getStatusCode() == 412) {
                // A 404 or 412 status also closes the poll and clears its alerts, but without the
                // confirmation snackbar; any other failure leaves the dialog open so the user can
                // answer again.
                dismissPollNotification();
                dismissAllowingStateLoss();
            }

            // Removing the sticky event keeps it from being delivered again on the next
            // registerSticky after a resume.
            EventBus.getDefault().removeStickyEvent(event);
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
        // Sticky registration delivers the most recent sticky ResponseEvent at once, which covers
        // replies that arrived while paused.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent event) {
        // Exceptions the bus caught in subscriber methods are forwarded to the crash reporter.
        CrashReporter.recordException(event.throwable);
    }

}
