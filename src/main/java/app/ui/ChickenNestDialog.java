/*
 * Shows a dialog of six nests. Tapping any nest shows a progress loader and sends a free-eggs
 * request through the shared REST client, and the reply comes back as a ResponseEvent on the
 * EventBus. The fragment listens only between onResume and onPause, and it registers as sticky so
 * a reply posted while it was paused still arrives when it resumes. The view and text fields set
 * in onCreateDialog are reused by showEggRewards, so the dialog must be built before a reply is
 * handled. The loader is created on the first tap and dismissed when the reply arrives or the
 * fragment is destroyed.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import sound.SoundAlerts;

import app.analytics.CrashReporter;
import app.api.GetFreeEggsRequest;
import app.api.GetFreeEggsResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ThemeManager;

import events.ResponseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.R;

public class ChickenNestDialog extends DialogFragment {

    /**
     * Fades the nest chooser out in favour of the reward area and spins the chicken. A positive
     * count fills two rows with egg views, while a zero or negative count only changes the text.
     */
    private void showEggRewards(int count) {
        final LinearLayout eggs1 = (LinearLayout) view.findViewById(R.id.eggs1);
        final LinearLayout eggs2 = (LinearLayout) view.findViewById(R.id.eggs2);

        AnimationHelper.fadeOut(view.findViewById(R.id.eggs_choose), view.findViewById(R.id.eggs_reward));
        AnimationHelper.rotate(this.chicken, 1000, 150);

        if (count > 0) {
            this.description
                    .setText(String.format(getActivity().getString(R.string.chicken_egg_reward), Integer.valueOf(count)));

            ViewUtils.fadeIn(this.description, 1000, 1000);

            // The count is split across two rows, with the odd egg going to the second row: 5
            // gives 2 eggs in eggs1 and 3 in eggs2, and 1 gives 0 and 1.
            int eggCount1 = count / 2;
            int eggCount2 = count - eggCount1;

            for (int i = 0; i < eggCount1; i++) {
                eggs1.addView(LayoutInflater.from(getContext()).inflate(R.layout.chicken_egg, eggs1, false));
            }

            for (int i = 0; i < eggCount2; i++) {
                eggs2.addView(LayoutInflater.from(getContext()).inflate(R.layout.chicken_egg, eggs2, false));
            }

            // The success sound waits one second after the text starts fading in. The fragment may
            // be detached by then, hence the activity check before playing.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;

                    SoundAlerts.playSound(activity, R.raw.chicken_success);
                }
            }, 1000L);

        } else {
            // Shown when the server grants no eggs.
            this.description
                    .setText(String.format(getActivity().getString(R.string.chicken_egg_already)));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.FeedbackDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Kept in a field so that showEggRewards can find the reward rows later.
        this.view = inflater.inflate(R.layout.chicken_dialog, null);

        this.description = (TextView) view.findViewById(R.id.description);
        this.chicken = (ImageView) view.findViewById(R.id.chicken);

        ThemeManager.setChickenImage(this.chicken);
        this.description.setText(R.string.chicken_choose_nest);

        // All six nests get the same handler, so which nest is chosen has no effect on the
        // request.
        bindEggBox(view.findViewById(R.id.egg_box_1));
        bindEggBox(view.findViewById(R.id.egg_box_2));
        bindEggBox(view.findViewById(R.id.egg_box_3));
        bindEggBox(view.findViewById(R.id.egg_box_4));
        bindEggBox(view.findViewById(R.id.egg_box_5));
        bindEggBox(view.findViewById(R.id.egg_box_6));

        dialogBuilder.setView(view);

        AlertDialog dialog = dialogBuilder.create();

        // A swipe in either direction closes the dialog.
        view.setOnTouchListener(new SwipeDismissListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                dismiss();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Closes a loader that is still showing so it does not outlive the fragment.
        if (this.nestLoader != null) {
            this.nestLoader.dismiss();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ResponseEvent response) {
        // Only free-egg replies are handled here, and replies for other actions stay on the bus.
        // On failure the loader closes but the nest prompt stays in place.
        if (response.getAction() == RequestAction.GET_FREE_EGGS) {
            if (this.nestLoader != null) {
                this.nestLoader.dismiss();
            }
            if (response.isSuccess()) {
                GetFreeEggsResponse eggResponse = (GetFreeEggsResponse) response.getData();
                int count = eggResponse.getCredits();
                showEggRewards(count);
            }
            // Removing the sticky reply keeps it from being delivered again on the next
            // registerSticky call in onResume.
            EventBus.getDefault().removeStickyEvent(response);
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
        EventBus.getDefault().registerSticky(this);
    }

    private void bindEggBox(View chickenNestView) {
        chickenNestView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
                view.startAnimation(animation);
                // Created once and reused on later taps, so each dialog has at most one loader.
                if (ChickenNestDialog.this.nestLoader == null) {
                    ChickenNestDialog.this.nestLoader = new ProgressDialogHelper(getActivity());
                }
                ChickenNestDialog.this.nestLoader.show();
                RestClient.getInstance().send(new GetFreeEggsRequest());
            }

        });
    }

    private View view;

    private TextView description;

    private ImageView chicken;

    private ProgressDialogHelper nestLoader;


    /**
     * EventBus posts this when a subscriber method throws, and the throwable is forwarded to crash
     * reporting.
     */
    public void onEvent(SubscriberExceptionEvent exceptionEvent) {
        CrashReporter.recordException(exceptionEvent.throwable);
    }
}
