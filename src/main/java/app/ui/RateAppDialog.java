/*
 * Queues a "rate the app" alert once the player qualifies, and shows the dialog that answers it.
 * checkRateAppAlert stops unless the rate flag is unset, the game-running flag is set, the farm is
 * at level 3 or more and no pending alert of type 7 exists; only then does it create one. The
 * dialog is built through newInstance with that alert's id. onCreateDialog runs a two-step flow: a
 * good or bad answer swaps the rating section for the store or feedback section. Either final
 * button sets the rate flag, sends trigger event 10 and dismisses the alert. "Later" dismisses the
 * alert without setting the flag, so a later check can queue it again.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsEvents;
import app.analytics.CrashReporter;
import app.api.TriggerEventRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import events.ToastEvent;
import app.cytetec.FarmState;
import app.cytetec.SocialHelper;
import app.farm.model.AlertItem;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class RateAppDialog extends DialogFragment
{
    private static final String TAG = RateAppDialog.class.getSimpleName();
    View rateSection;
    View storeSection;
    View feedbackSection;
    View storeButton;
    View feedbackButton;
    TextView comment;

    /**
     * The alert id travels in the arguments bundle so that onCreateDialog can reload the alert
     * from the database after the fragment is recreated.
     */
    public static RateAppDialog newInstance(long alertId)
    {
        Bundle args = new Bundle();
        args.putLong("EXTRA_ALERT_ID", alertId);
        RateAppDialog fragment = new RateAppDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns silently at the first failed condition; a missing farm state counts as too low a
     * level.
     */
    public static void checkRateAppAlert(Activity activity)
    {
        if (!AppPrefs.RateApp.isRateAppActive(activity))
        {
            FarmState state = CyteTecApplication.getSession().farm;
            Log.d(TAG, "Rate the app check in progress");

            if (AppPrefs.RateApp.isRateAppActive(activity))
            {
                Log.d(TAG, "Rate App: marked as done");
                return;
            }

            if (!AppPrefs.GameStateRunning.isGameStateRunning(activity))
            {
                Log.d(TAG, "Rate App: game not running");
                return;
            }

            if (state != null && state.getLevel() >= 3)
            {
                // Scans the pending alerts so that repeated checks never queue a second type-7
                // alert while one is still waiting.
                List<AlertItem> alerts = Database.AlertStore.getPending();
                int count = alerts.size();
                for (int i = 0; i < count; i++)
                {
                    AlertItem item = alerts.get(i);
                    if (item.getType() == 7)
                    {
                        Log.d(TAG, "Rate App: alert already active");
                        return;
                    }
                }

                // The first two arguments are the current time in whole seconds and 48L * 60 * 60
                // = 172800, which is 48 hours in seconds.
                AlertItem item = new AlertItem(System.currentTimeMillis() / 1000L, 48L * 60 * 60, 7, 0, false);
                item.notifyIfUnread();
            } else
            {
                Log.d(TAG, "Rate App: user level too low");
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.rate_app_dialog, null);

        // If the alert is gone, the layout is shown with no listeners, so none of its buttons do
        // anything.
        final AlertItem alert = Database.AlertStore.get(getArguments().getLong("EXTRA_ALERT_ID"));
        if (alert == null)
        {
            builder.setView(v);
            return builder.create();
        }

        comment = v.findViewById(R.id.comment);
        rateSection = v.findViewById(R.id.rate_section);
        storeSection = v.findViewById(R.id.store_section);
        feedbackSection = v.findViewById(R.id.feedback_section);
        storeButton = v.findViewById(R.id.store_button);
        feedbackButton = v.findViewById(R.id.feedback_button);

        // Good and bad only switch sections inside this dialog. The pulsing heartbeat animation
        // draws the eye to the newly shown action button.
        View btn = v.findViewById(R.id.button_good);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rateSection.setVisibility(View.GONE);
                comment.setText(getString(R.string.rate_app_comment_love));
                storeSection.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.heartbeat_slow);
                storeButton.startAnimation(anim);
            }
        });

        btn = v.findViewById(R.id.button_bad);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rateSection.setVisibility(View.GONE);
                comment.setText(getString(R.string.rate_app_comment_hate));
                feedbackSection.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.heartbeat_slow);
                feedbackButton.startAnimation(anim);
            }
        });

        storeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skips all work while the host activity is finishing, so no store page is opened
                // and no request is sent for a closing screen.
                if (getActivity().isFinishing()) return;
                SocialHelper.openStorePage(getActivity());
                // Setting this flag makes every later checkRateAppAlert call return at its first
                // test.
                AppPrefs.RateApp.setRateAppActive(getActivity(), true);
                RestClient.getInstance().send(new TriggerEventRequest(10));
                alert.dismiss(true);
                AnalyticsEvents.logEvent(AnalyticsEvents.EventType.RATE_APP, 0, "Google");
                dismiss();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity().isFinishing()) return;
                SocialHelper.sendSupportEmail(getActivity());
                AppPrefs.RateApp.setRateAppActive(getActivity(), true);
                RestClient.getInstance().send(new TriggerEventRequest(10));
                alert.dismiss(true);
                dismiss();
            }
        });

        btn = v.findViewById(R.id.button_later);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity().isFinishing()) return;
                // The toast is posted as a sticky event, so it still reaches a subscriber that
                // registers after this dialog closes.
                de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(getString(R.string.remind_later), Toast.LENGTH_SHORT));
                alert.dismiss(true);
                dismiss();
            }
        });

        builder.setView(v);
        return builder.create();
    }

    /**
     * Clears the sticky TRIGGER_EVENT response so it is not delivered again when a subscriber next
     * registers for sticky events.
     */
    public void onEventMainThread(ResponseEvent event)
    {
        if (event.getAction() == RequestAction.TRIGGER_EVENT)
        {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Sends exceptions thrown inside event subscribers to the crash reporter.
     */
    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent event)
    {
        CrashReporter.recordException(event.throwable);
    }
}
