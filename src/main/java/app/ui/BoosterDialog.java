/*
 * Offers the player a boost by one of three routes and sends the activation request to the server.
 * setupButtons picks the layout: with free boosts left only the use button is wired, otherwise a
 * rewarded video and a five-egg payment are offered. The advert manager's callback runs
 * setupButtons again whenever it reports a change. A finished rewarded video arrives as an
 * AdvertCompletedEvent and leads to the same request as a free boost, and the ACTIVATE_BOOST
 * response closes both the progress dialog and this one. Event-bus delivery only happens between
 * onResume and onPause.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import app.advert.AdvertEvents;
import app.advert.AdvertManager;
import app.analytics.CrashReporter;
import app.api.ActivateBoostRequest;
import app.api.ActivateBoostResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.AdvertCompletedEvent;
import events.ResponseEvent;
import app.cytetec.FarmState;
import app.farm.model.PendingAction;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BoosterDialog extends DialogFragment {
    private ProgressDialogHelper loadingDialog;
    private AdvertManager boostManager;

    @SuppressWarnings("deprecation")
    private void setupButtons(View dialogView) {
        final View buttonPlay = dialogView.findViewById(R.id.button_play);
        // The play button stays clickable when no video is loaded; grey only signals that a tap
        // will prompt to enable videos instead of playing one.
        if (!boostManager.isRewardedVideoLoaded()) {
            buttonPlay.setBackgroundResource(R.drawable.button_grey);
        } else {
            buttonPlay.setBackgroundResource(R.drawable.button_green);
        }

        View freeOption = dialogView.findViewById(R.id.free_option);
        View nonFreeOption = dialogView.findViewById(R.id.non_free_option);

        FarmState farm = CyteTecApplication.getSession().farm;
        // Read once per setup, so the pay check below uses the count from the last time
        // setupButtons ran, not a live value.
        final int eggCount = farm.getTotalEggs(getActivity());
        if (farm.getFreeBoosts() > 0) {
            freeOption.setVisibility(View.VISIBLE);
            nonFreeOption.setVisibility(View.GONE);
            dialogView.findViewById(R.id.use).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    loadingDialog.show();
                    // true marks the free path; onEvent sends the same flag after a rewarded
                    // video.
                    RestClient.getInstance().send(new ActivateBoostRequest(true));
                }
            });
        } else {
            freeOption.setVisibility(View.GONE);
            nonFreeOption.setVisibility(View.VISIBLE);

            buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    if (boostManager.isRewardedVideoLoaded()) {
                        boostManager.showRewardedVideo(getActivity(), "booster");
                    } else {
                        AdvertManager.showEnableVideosDialog(getActivity(), true);
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.video_none), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });

            dialogView.findViewById(R.id.button_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    // The 5 here must match the cost written into the label in onCreateDialog. A
                    // player with 4 eggs gets the snackbar and no request is sent.
                    if (eggCount < 5) {
                        String errorMessage = getString(R.string.insufficient_credits);
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                errorMessage, Snackbar.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.show();
                        RestClient.getInstance().send(new ActivateBoostRequest(false));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);

        View view = getActivity().getLayoutInflater().inflate(R.layout.boost_dialog, null);

        boostManager = CyteTecApplication.getAdvertManager();
        // Any change reported by the advert manager rebuilds the buttons, so the play colour and
        // the free or paid layout follow the current state; the Boolean it passes is ignored.
        boostManager.setCallback(v -> onBoostChanged(view, v));

        loadingDialog = new ProgressDialogHelper(getActivity());

        TextView costText = (TextView) view.findViewById(R.id.cost);
        costText.setText(String.format(getString(R.string.pay_eggs_button), 5));

        setupButtons(view);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The manager comes from the application rather than from this dialog, so the callback is
        // cleared here to stop it updating this dialog's view after destruction.
        if (boostManager != null) {
            boostManager.setCallback(null);
        }

        super.onDestroy();
    }

    /**
     * Delivered on the posting thread. Only a rewarded completion sends the boost request, but the
     * sticky event is removed either way so that registerSticky in a later onResume does not
     * deliver it again and repeat the request.
     */
    public void onEvent(AdvertCompletedEvent args) {
        AdvertEvents.logAdAction("Booster-AdvertCompletedEvent -> sending packet");
        if (args.isRewarded()) {
            loadingDialog.show();
            RestClient.getInstance().send(new ActivateBoostRequest(true));
        }

        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(args);
    }

    public void onEventMainThread(ResponseEvent args) {
        // TRIGGER_EVENT responses are only cleared from the sticky store; responses for other
        // actions are left untouched.
        if (args.getAction() == RequestAction.TRIGGER_EVENT) {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(args);
        } else if (args.getAction() == RequestAction.ACTIVATE_BOOST) {
            // Both dialogs close on success or failure; only a success queues action 22 with the
            // boost speed and the duration as a string.
            loadingDialog.dismiss();
            dismiss();

            if (args.isSuccess()) {
                ActivateBoostResponse resp = (ActivateBoostResponse) args.getBody();
                PendingAction.queueAction(22, resp.getBoostSpeed(), String.valueOf(resp.getDuration()));
            }

            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(args);
        }
    }

    @Override
    public void onPause() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        boostManager.hideBanner(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        boostManager.showBanner(getActivity());
        // registerSticky also delivers sticky events posted while the dialog was paused, such as
        // an advert completion or a boost response.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    /**
     * EventBus posts this when a subscriber method throws; the throwable is passed on to the crash
     * reporter.
     */
    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent args) {
        CrashReporter.recordException(args.throwable);
    }

    private void onBoostChanged(View view, Boolean v) {
        setupButtons(view);
    }
}
