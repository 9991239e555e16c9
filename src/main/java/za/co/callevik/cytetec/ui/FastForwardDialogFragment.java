/*
 * Dialog where the player picks a number of minutes on a seek bar and asks the server to
 * fast-forward the farm by that amount, next to a community chest progress panel. onCreateDialog
 * inflates the layout, clears the alert that opened it and requests chest info. It then binds the
 * views, calls refreshFarm to set the seek bar limits and calls showTutorial to overlay the intro
 * pages. Server replies arrive as sticky EventBus events only between onResume and onPause: a
 * fast-forward reply closes the dialog, a chest reply fills the chest panel and a farm reply
 * recomputes the limits. selectedMinutes is written by the seek bar and read by the OK button.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.api.GetFfChestInfoRequest;
import app.api.GetFfChestInfoResponse;
import app.api.UseFastForwardRequest;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.AlertEvent;
import app.events.ChestRewardEvent;
import events.ResponseEvent;
import app.farm.model.Tutorial;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.FastForwardChestDialog;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class FastForwardDialogFragment extends DialogFragment {
    private final static String TAG = FastForwardDialogFragment.class.getSimpleName();

    /**
     * Inflated layout, kept so that event handlers can call refreshFarm after the dialog is
     * created.
     */
    private View rootView;
    private View farmerJohnView;
    private TextView descText;
    private TextView minutesText;
    private View okButton;
    private ProgressBar chestProgress;
    private View contributeButton;
    private View spinnerView;
    private TextView chestMinText;
    private TextView chestMaxText;
    private View chestBox;
    private View cowView;
    private ImageView chestInfoButton;
    private View chestDescBox;
    private TextView chestDescText;
    /**
     * Created in onCreateDialog and used to hide the cow after a delay.
     */
    private Handler handler;

    /**
     * Selected minutes for use.
     */
    private int selectedMinutes;

    /**
     * Maximum minutes allowable for use.
     */
    private int maxMinutes;
    /**
     * Chest progress value last shown, as ffSeconds times 10. The next chest animation starts from
     * it, so repeated updates slide from the old level instead of from zero.
     */
    private int lastProgress;
    /**
     * Shown while a fast-forward request is in flight. It is dismissed when the reply arrives or
     * when the fragment is destroyed.
     */
    private ProgressDialogHelper loadingDialog;

    private void hideCow() {
        // This runs later from a handler callback, so the activity may already be gone; in that
        // case nothing is animated.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_down_quick);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view animation does not change visibility, so the cow is hidden at the
                    // end; otherwise it would snap back into place.
                    cowView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            cowView.startAnimation(anim);
        }
    }

    private void onContributeClicked(double ffSeconds, double eggsPerSec, View v) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(anim);

        // The chest dialog receives the same seconds and rate values that showChestInfo last put
        // in the panel.
        FastForwardChestDialog fragment = FastForwardChestDialog.newInstance(ffSeconds, eggsPerSec);
        ViewUtils.showDialogSafely(getActivity(), fragment);
    }

    private void toggleChestDescription(View view) {
        if (chestDescBox.getVisibility() == View.GONE) {
            chestDescBox.setVisibility(View.VISIBLE);
        } else {
            chestDescBox.setVisibility(View.GONE);
        }
    }

    private void onOkClicked(View v) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(anim);

        // The click animation still plays, but nothing is sent once the host activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Zero minutes is the starting seek bar position. The button is only dimmed at zero, not
        // disabled, so this check is what stops the request.
        if (selectedMinutes <= 0) {
            return;
        }

        loadingDialog.show();
        // The reply comes back as a ResponseEvent with action USE_FAST_FORWARD, which dismisses
        // the loading dialog and then this fragment.
        RestClient.getInstance().send(
            new UseFastForwardRequest(selectedMinutes));
    }

    private void showChestInfo(double ffSeconds, double eggsPerSec) {
        // Undoes the dimmed look and spinner that the ChestRewardEvent handler applies while a new
        // chest reply is pending.
        chestBox.setAlpha(0.9f);
        spinnerView.setVisibility(View.GONE);

        // Progress is counted in tenths. For example, ffSeconds 12.34 becomes 123 out of a maximum
        // of 600, and the 600 matches the 60 shown as the upper label.
        int value = (int) (ffSeconds * 10);
        chestProgress.setMax(60 * 10);
        chestProgress.setProgress(value);

        // Animates over one second from the previous value to the new one; lastProgress then
        // records the new value for the next reply.
        Animation anim = new LevelDialogFragment.ProgressAnimation(chestProgress, lastProgress, value);
        anim.setStartOffset(0);
        anim.setDuration(1000);
        chestProgress.startAnimation(anim);
        lastProgress = value;

        int min = 0;
        chestMinText.setText(String.format(Locale.getDefault(), "%d %s", min, getString(R.string.seconds_short)));
        chestMaxText.setText(String.format(Locale.getDefault(), "%d %s", 60, getString(R.string.seconds_short)));

        // Listeners are reset on every reply, so the contribute dialog and the description use the
        // latest values.
        contributeButton.setOnClickListener(
            v -> onContributeClicked(ffSeconds, eggsPerSec, v));

        chestDescText.setText(String.format(Locale.getDefault(), getString(R.string.community_chest_desc), eggsPerSec));
        chestDescBox.setVisibility(View.GONE);
        chestInfoButton.setOnClickListener(
            v -> toggleChestDescription(v));
    }

    /**
     * Recomputes the seek bar range from the current farm and resets the selection to zero. It is
     * called at creation, after a chest reward and after a farm reply, and it dismisses the dialog
     * when the farm state is missing or not set.
     */
    private void refreshFarm(View view) {
        FarmState farmState = CyteTecApplication.getSession().farm;

        // Farm state invalid
        if (farmState == null || !farmState.isStateSet()) {
            dismiss();
            return;
        }

        // This is the highest number of minutes for fast forward.
        maxMinutes = farmState.getFastForwardMinutes();

        View cancel = view.findViewById(R.id.button_cancel);
        cancel.setOnClickListener((v) -> dismissSafely(v));
        // OK starts dimmed because the selection is reset to zero below. updateMinutesText
        // restores full opacity once the minutes are above zero.
        okButton.setAlpha(0.5f);
        okButton.setOnClickListener((v) -> onOkClicked(v));

        // Track the selected minutes on the seek bar
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether from the user or from setProgress, updates the selection
                // and the labels.
                selectedMinutes = progress;
                updateMinutesText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Limit the maximum number of minutes by the remaining time of each plot
        int maxAllowable = maxMinutes;

        // Each plot caps the range by its remaining time: the gap to its deadline is
        // integer-divided by 60 and then one is added, so a gap of 150 gives 3. A plot whose
        // deadline is not after now sets the cap to 0, and because min is used, later plots cannot
        // raise it again.
        long t = StringUtils.now();
        List<Plot> plots = farmState.getPlots();
        // When there is no plot list, the refresh event is posted and the method returns before
        // the seek bar and labels are touched.
        if (plots == null) {
            // Plots missing from the state, request a refresh
            CyteTecApplication.postEvent(23);
            return;
        }
        for (Plot plot : plots) {
            if (plot.getDeadline() > t) {
                maxAllowable = Math.min(maxAllowable, (int) ((plot.getDeadline() - t) / 60 + 1));
            } else {
                maxAllowable = 0;
            }
        }

        TextView min = (TextView) view.findViewById(R.id.use_min);
        min.setText(String.format(Locale.getDefault(), "%d %s", 0, getString(R.string.minutes_short)));
        min = (TextView) view.findViewById(R.id.use_max);
        min.setText(String.format(Locale.getDefault(), "%d %s", maxAllowable, getString(R.string.minutes_short)));
        // The seek bar maximum is the capped value, while the minutes label written by
        // updateMinutesText shows the uncapped maxMinutes.
        seekBar.setMax(maxAllowable);
        seekBar.setProgress(0);
        selectedMinutes = 0;
        updateMinutesText(0);
    }

    /**
     * For new users we need a friendly introduction.
     *
     * @return true if a tutorial page is presented
     */
    private boolean showTutorial() {
        // Steps 0 to 3 are shown one page per tap. The stored step is advanced on each tap, and
        // the method calls itself to show the next page.
        final Context context = getActivity();

        boolean showTutorial = false;

        int step = AppPrefs.TutorialFastForward.getTutorialFastForwardStep(context);
        final int maxSteps = 3;
        // Once the stored step passes 3, the tutorial is not shown again.
        if (step <= maxSteps) {
            // Only play if we're above the before first market stage
            if (!Tutorial.isBeforeFirstMarket(context)) {
                // If the player has been playing for a while hide the tutorial
                FarmState farmState = CyteTecApplication.getSession().farm;
                // Players above level 3 skip the whole tutorial, and the step is stored as 4 so
                // that later opens skip it too.
                if (farmState != null && farmState.getLevel() > 3) {
                    AppPrefs.TutorialFastForward.setTutorialFastForwardStep(context, maxSteps + 1);
                    return false;
                }

                // Set up the page
                showTutorial = true;

                // The chest panel stays hidden while the tutorial covers it and is shown again
                // only after the last page.
                chestBox.setVisibility(View.GONE);

                final View tutorialTap = farmerJohnView.findViewById(R.id.tutorial_tap);
                final TextView tutorialText = (TextView) farmerJohnView.findViewById(R.id.tutorial_text);
                farmerJohnView.setVisibility(View.VISIBLE);
                tutorialTap.setVisibility(View.VISIBLE);
                Tutorial.fadeIn(tutorialText);

                // Set the text
                String text = "";
                switch (step) {
                    case 0:
                        text = getString(R.string.tut_fast_forward_0);
                        break;

                    case 1:
                        text = getString(R.string.tut_fast_forward_1);
                        break;

                    case 2:
                        text = getString(R.string.tut_fast_forward_2);
                        break;

                    case 3:
                        text = getString(R.string.tut_fast_forward_3);
                        break;
                }

                // From API 24 on, Html.fromHtml takes a mode flag; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tutorialText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tutorialText.setText(Html.fromHtml(text));
                }

                farmerJohnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // step is the value read when this page was set up, so each tap moves
                        // exactly one page forward. The recursive call reads the stored step again
                        // and replaces this listener.
                        AppPrefs.TutorialFastForward.setTutorialFastForwardStep(context, step + 1);

                        if (step + 1 > maxSteps) {
                            farmerJohnView.setVisibility(View.GONE);
                            chestBox.setVisibility(View.VISIBLE);
                        } else {
                            showTutorial();
                        }
                    }
                });
            }
        }

        return showTutorial;
    }

    private void updateMinutesText(int minutes) {
        descText.setText(String.format(Locale.getDefault(), getString(R.string.fast_forward_desc), minutes));
        minutesText.setText(String.format(Locale.getDefault(), "%d/%d %s", minutes, maxMinutes, getString(R.string.minutes)));
        if (minutes <= 0) {
            okButton.setAlpha(0.5f);
        } else {
            okButton.setAlpha(1.0f);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the dialog builder supplies the container.
        View v = inflater.inflate(R.layout.fast_forward_dialog, null);
        rootView = v;
        Bundle extras = getArguments();
        if (extras != null) {
            // An alert id above zero means the dialog was opened from an alert. That alert is
            // deleted from storage, and an AlertEvent tells listeners that the list changed.
            long alertId = extras.getLong("EXTRA_ALERT_ID", 0);
            if (alertId > 0) {
                // Remove the alert from the list
                Database.AlertStore.delete(alertId);
                EventBus.getDefault().post(new AlertEvent());
            }
        }

        // Get the chest
        RestClient.getInstance().send(
            new GetFfChestInfoRequest());

        // Progress dialog while we wait
        loadingDialog = new ProgressDialogHelper(getActivity());

        // The chest request above is sent before these views are bound. Its reply is a sticky
        // event that is only handled after onResume, and by then these fields are set.
        farmerJohnView = v.findViewById(R.id.farmer_john);
        descText = (TextView) v.findViewById(R.id.desc);
        minutesText = (TextView) v.findViewById(R.id.minutes);
        okButton = v.findViewById(R.id.button_ok);
        chestBox = v.findViewById(R.id.chest_box);
        chestProgress = (ProgressBar) v.findViewById(R.id.progress_bar);
        contributeButton = v.findViewById(R.id.contribute);
        spinnerView = v.findViewById(R.id.spinner);
        chestMinText = (TextView) v.findViewById(R.id.chest_min);
        chestMaxText = (TextView) v.findViewById(R.id.chest_max);
        cowView = v.findViewById(R.id.cow);
        chestInfoButton = (ImageView) v.findViewById(R.id.chest_info);
        chestDescBox = v.findViewById(R.id.chest_desc_box);
        chestDescText = (TextView) v.findViewById(R.id.chest_desc);

        handler = new Handler();
        lastProgress = 0;

        // refreshFarm may dismiss the dialog when there is no usable farm state; showTutorial
        // still runs on the bound views.
        refreshFarm(v);
        showTutorial();

        // Set the layout for the dialog
        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed here too, in case the fragment goes away while a request is
        // still pending.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * After a chest reward, this recomputes the seek bar range and dims the chest panel with a
     * spinner until the new chest reply arrives. It also shows the cow for 1.5 seconds before
     * hideCow slides it out.
     */
    public void onEventMainThread(ChestRewardEvent event) {
        refreshFarm(rootView);
        chestBox.setAlpha(0.4f);
        spinnerView.setVisibility(View.VISIBLE);
        RestClient.getInstance().send(
            new GetFfChestInfoRequest());

        // Show the cow
        cowView.setVisibility(View.VISIBLE);
        cowView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.popup_up_quick));
        handler.postDelayed(() -> hideCow(), 1500);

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
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Handles the fast forward, chest info and farm responses.
     *
     * @param event Event details
     */
    public void onEventMainThread(ResponseEvent event) {
        // Only these three actions are handled. A ResponseEvent with any other action is not
        // removed here and stays sticky.
        if (event.getAction() == RequestAction.USE_FAST_FORWARD) {
            loadingDialog.dismiss();

            if (event.isSuccess()) {
                UseFastForwardRequest request = (UseFastForwardRequest) event.getRequest();
                // On success, a snackbar reports the request's play id. On failure nothing is
                // shown, but the dialog still closes.
                ViewUtils.showSnackbar(getActivity(), String.format(Locale.getDefault(),
                    getString(R.string.fast_forward_success), request.getPlayId()),
                    1);
            }

            dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FF_CHEST_INFO) {
            // A failed chest reply leaves the panel as it was.
            if (event.isSuccess()) {
                GetFfChestInfoResponse response = (GetFfChestInfoResponse) event.getResponse();
                showChestInfo(response.getFfSeconds(), response.getEggsPerSec());
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM) {
            refreshFarm(rootView);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void dismissSafely(View view) {
        // Allows dismissal even after the host state has been saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    public void onEvent(de.greenrobot.event.SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }
}
