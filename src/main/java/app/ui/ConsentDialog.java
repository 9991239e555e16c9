/*
 * Shows a consent prompt whose two buttons record the player's choice and report it to the server
 * through a device-status request. The one exception is a decline during registration, which is
 * handled locally. The server's answer arrives as a sticky ResponseEvent on the EventBus, which
 * reaches this fragment between onResume and onPause. On success it either finishes registration
 * with a SessionEvent or refreshes farm and market data, tags the farm state with one of two
 * feature flags and posts a LevelUpEvent. The fromRegister argument picks the path, and
 * consentGiven carries the button choice into the response handler.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.events.LevelUpEvent;
import events.ResponseEvent;
import events.SessionEvent;

import app.api.GetDeviceStatusRequest;
import app.api.GetMarketRequest;

import app.databinding.ConsentDialogBinding;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.cytetec.FarmState;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ConsentDialog extends DialogFragment {

    /**
     * Set in onCreateDialog before setupViews runs, because setupViews fills and wires the views
     * through it.
     */
    private ConsentDialogBinding binding;
    private ProgressDialogHelper progressDialog;
    /**
     * Written by whichever button was pressed last and read when the device-status response
     * arrives, to choose which feature flag is added.
     */
    private boolean consentGiven;
    private boolean fromRegister;

    /**
     * During registration a decline needs no server round trip: the SessionEvent is posted and the
     * dialog closed at once, and the progress indicator shown here is closed in onDestroy.
     * Elsewhere the decline is sent with a false first flag, and the dialog waits for the response
     * handler to close it.
     */
    private void onDisagreeClick(View v) {
        progressDialog.show();
        consentGiven = false;
        if (fromRegister) {
            EventBus.getDefault().post(new SessionEvent(false));
            dismissAllowingStateLoss();
        } else {
            RestClient.getInstance().send(new GetDeviceStatusRequest(getContext(), false, false));
        }
    }

    private void onAgreeClick(View v) {
        progressDialog.show();
        consentGiven = true;
        // Same request as a decline but with true as the first flag, so the server receives the
        // agreement.
        RestClient.getInstance().send(new GetDeviceStatusRequest(getContext(), true, false));
    }

    /**
     * The flag is stored in the arguments bundle, which survives fragment recreation;
     * onCreateDialog reads it back into fromRegister.
     */
    public static ConsentDialog newInstance(boolean fromRegister) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_FROM_REGISTER", fromRegister);

        ConsentDialog fragment = new ConsentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        // Both consent strings are format patterns whose placeholder is filled with the app name.
        binding.consentText1.setText(String.format(getString(R.string.consent_1), getString(R.string.app_name)));
        binding.consentText3.setText(String.format(getString(R.string.consent_3), getString(R.string.app_name)));

        // The description is shown only when the prompt is opened outside registration.
        if (!fromRegister) {
            binding.descriptionText.setVisibility(View.VISIBLE);
        }

        // The two-argument fromHtml with a mode flag exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.consentText4.setText(Html.fromHtml(getString(R.string.consent_4),
                Html.FROM_HTML_MODE_COMPACT));
        } else {
            binding.consentText4.setText(Html.fromHtml(getString(R.string.consent_4)));
        }
        // Without LinkMovementMethod the links produced from the HTML would render but not respond
        // to taps.
        binding.consentText4.setMovementMethod(LinkMovementMethod.getInstance());

        binding.buttonDeny.setOnClickListener(this::onDisagreeClick);
        binding.buttonAllow.setOnClickListener(this::onAgreeClick);
    }

    @Override
    public Dialog onCreateDialog(Bundle mSavedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.consent_dialog, null, false);
        binding.setLifecycleOwner(this);

        progressDialog = new ProgressDialogHelper(getActivity());

        // Read before setupViews, which uses it to decide whether descriptionText is shown. The
        // arguments are read without a null check, so the fragment must be built through
        // newInstance.
        fromRegister = getArguments().getBoolean("EXTRA_FROM_REGISTER");

        setupViews();
        builder.setView(binding.getRoot());
        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Closes the progress indicator so it does not outlive the dialog, for example after the
        // registration decline path dismisses the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("unused")
    public void onEventMainThread(ResponseEvent event) {
        // Responses to other actions are ignored here and stay sticky.
        if (event.getAction() == RequestAction.GET_DEVICE_STATUS) {
            if (event.isSuccess()) {
                dismissAllowingStateLoss();
                if (fromRegister) {
                    EventBus.getDefault().post(new SessionEvent(false));
                } else {
                    // Outside registration a successful answer triggers a farm refresh and a
                    // market request before the feature flag is added to the session's farm state.
                    CyteTecApplication.getSession().requestFarm();
                    //noinspection unchecked
                    RestClient.getInstance().send(new GetMarketRequest());
                    FarmState farmState = CyteTecApplication.getSession().farm;
                    // A decline adds 32768 and an agreement adds 16384. Only the agreement also
                    // posts the thanks message with a 500 delay.
                    if (!consentGiven) {
                        farmState.addFeatureFlag(32768L);
                    } else {
                        farmState.addFeatureFlag(16384L);
                        ViewUtils.postEventDelayed(getString(R.string.consent_thanks),
                            500, 1);
                    }
                    EventBus.getDefault().post(new LevelUpEvent());
                }
            }
            // The progress indicator closes on both success and failure; on failure the dialog
            // stays open so either button can be pressed again.
            progressDialog.dismiss();
            // Removing the sticky event keeps registerSticky in onResume from delivering the same
            // response a second time.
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
        // registerSticky also delivers a response that was posted while the fragment was paused
        // and unregistered.
        EventBus.getDefault().registerSticky(this);
    }

    /*
    CrashReporter handler
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
