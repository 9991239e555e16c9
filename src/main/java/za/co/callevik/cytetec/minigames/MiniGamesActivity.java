/*
 * Runs the mini games hub screen: it shows the feather (token) balance, opens three games and
 * their leaderboards, controls access to the lucky wheel and a rewarded video, shows a raffle
 * entry from farm level 3, and steps through a short tutorial. onCreate finds the views and hooks
 * ad manager callbacks, then updateFeatherBalance sets the spin and video buttons from the farm
 * session, config values and stored timestamps. Event bus handlers refresh that state when the
 * balance changes, an advert completes or a trigger event response arrives. Both countdown timers
 * are cancelled before being replaced, and again in onDestroy.
 */
package za.co.callevik.cytetec.minigames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.advert.AdvertEvents;
import app.advert.AdvertManager;
import app.api.TriggerEventRequest;
import app.api.TriggerEventResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ConfigValue;
import app.farm.model.Tutorial;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;

import events.AdvertCompletedEvent;
import events.BalanceChangedEvent2;
import events.ResponseEvent;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;
import za.co.callevik.cytetec.ui.LuckyWheelActivity;
import za.co.callevik.cytetec.ui.RaffleActivity;

public class MiniGamesActivity extends BaseEventActivity{
    private AdvertManager adManager;
    private TextView feathersText;
    private TextView spinButton;
    private TextView wheelStatus;
    private View videoButton;
    private TextView videoText;
    private ImageView videoImage;
    private ProgressDialogHelper loadingDialog;
    /**
     * Each countdown is kept so it can be cancelled before a new one is started on the same view,
     * and when the activity is destroyed.
     */
    private CountDownTimer wheelTimer, videoTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_games_activity);

        final MiniGamesActivity activity = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_purple_light)));
            final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            View customView = LayoutInflater.from(this).inflate(R.layout.mini_game_action_bar, null);
            actionBar.setCustomView(customView, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
            // feathersText stays null when there is no action bar, which is why
            // updateFeatherBalance checks it before writing the balance.
            feathersText = (TextView)actionBar.getCustomView().findViewById(R.id.feathers);
        }

        spinButton = findViewById(R.id.spin);
        wheelStatus = findViewById(R.id.wheel_status);
        videoButton = findViewById(R.id.video_button);
        videoText = findViewById(R.id.video_text);
        videoImage = findViewById(R.id.video_image);


        adManager = CyteTecApplication.getAdvertManager();
        // The initialize callback decides whether to preload a rewarded video; the status callback
        // only redraws the video button, so its ready flag is ignored.
        adManager.initialize(this, ready -> activity.onAdLoadRequested(ready));
        adManager.setCallback(ready -> activity.onAdStatusUpdated(ready));

        loadingDialog = new ProgressDialogHelper(this);

        // show the raffle box once it is available
        FarmState farmState = CyteTecApplication.getSession().farm;
        // The raffle box is shown only from farm level 3 up; below that it keeps its layout
        // visibility and has no click handler.
        if (farmState.getLevel() >= 3) {
            findViewById(R.id.raffle_box).setVisibility(View.VISIBLE);
            findViewById(R.id.play_raffle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // do the animation
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                view.startAnimation(anim);

                Intent intent = new Intent(activity, RaffleActivity.class);
                startActivity(intent);
            }
        });
        }

        // This must run after every findViewById above, because updateFeatherBalance reaches
        // updateSpinButton and updateVideoButton, which use spinButton, wheelStatus and the video
        // views without null checks.
        bindGameButtons();
        updateFeatherBalance();
        showTutorial();

    }

    @Override
    protected void onDestroy() {

        // Cancelling the timers stops countdowns from writing into the views of a destroyed
        // activity; the fields are nulled so nothing can cancel them twice.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (wheelTimer != null) {
            wheelTimer.cancel();
            wheelTimer = null;
        }
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }

        adManager.release();
        super.onDestroy();
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void onAdStatusUpdated(Boolean result) {
        updateVideoButton();
    }

    /**
     * The ready flag is not used: a video is cached only when the auto-load preference (true when
     * unset) is on and the watch cooldown has passed.
     */
    private void onAdLoadRequested(Boolean result) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean autoLoad = sharedPref.getBoolean("profile_pref_mini_auto_load", true);
        if (autoLoad) {
            if (isVideoReady()) {
                adManager.cacheRewardedVideo(this);
            }
        }
    }

    /**
     * Ready once the last watch is at least the configured interval ago; for example, an interval
     * of 3600000 ms and a last watch 4000000 ms ago returns true, while a watch 1000 ms ago
     * returns false.
     */
    private boolean isVideoReady() {
        long intervalMs = ConfigValue.getConfigValue("watch_video_interval");
        long lastWatched = AppPrefs.VideoAdWatched.getVideoAdWatched(this);

        return (lastWatched <= StringUtils.now() - intervalMs);
    }

    /**
     * Each game has two play buttons, one of which also plays the click animation, plus a
     * leaderboard button that passes the game number 1, 2 or 3 as EXTRA_GAME_ID.
     */
    private void bindGameButtons() {
        final Activity activity = this;

        // play buttons and leaderboard for game one
        findViewById(R.id.game_one_play1).setOnClickListener(view -> startGameOne(view));
        findViewById(R.id.game_one_play2).setOnClickListener((view) -> startGameOneWithAnimation(activity, view));
        findViewById(R.id.game_one_leaderboard).setOnClickListener((view) ->  openGameOneLeaderboard(activity, view));

        // same for game two
        findViewById(R.id.game_two_play1).setOnClickListener(view -> startGameTwo(view));
        findViewById(R.id.game_two_play2).setOnClickListener((view) -> startGameTwoWithAnimation(activity, view));
        findViewById(R.id.game_two_leaderboard).setOnClickListener((view) -> openGameTwoLeaderboard(activity, view));

        // and game three
        findViewById(R.id.game_three_play1).setOnClickListener(view -> startGameThree(view));
        findViewById(R.id.game_three_play2).setOnClickListener((view) -> startGameThreeWithAnimation(activity, view));
        findViewById(R.id.game_three_leaderboard).setOnClickListener((view) ->  openGameThreeLeaderboard(activity, view));
    }

    private void startGameOne(View view) {
        launchGameActivity(MiniGameOneActivity.class);
    }

    private void startGameOneWithAnimation(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
        view.startAnimation(anim);

        launchGameActivity(MiniGameOneActivity.class);
    }

    private void openGameOneLeaderboard(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
        view.startAnimation(anim);

        Intent intent = new Intent(context, MiniGameLeaderboardActivity.class);
        intent.putExtra("EXTRA_GAME_ID", 1);
        startActivity(intent);
    }

    private void startGameTwo(View view) {
        launchGameActivity(MiniGameTwoActivity.class);
    }

    private void startGameTwoWithAnimation(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
        view.startAnimation(anim);

        launchGameActivity(MiniGameTwoActivity.class);
    }

    private void openGameTwoLeaderboard(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
        view.startAnimation(anim);

        Intent intent = new Intent(context, MiniGameLeaderboardActivity.class);
        intent.putExtra("EXTRA_GAME_ID", 2);
        startActivity(intent);
    }

    private void startGameThree(View view) {
        launchGameActivity(MiniGameThreeActivity.class);
    }

    private void startGameThreeWithAnimation(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
        view.startAnimation(anim);

        launchGameActivity(MiniGameThreeActivity.class);
    }

    private void openGameThreeLeaderboard(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_click);
        view.startAnimation(anim);

        Intent intent = new Intent(context, MiniGameLeaderboardActivity.class);
        intent.putExtra("EXTRA_GAME_ID", 3);
        startActivity(intent);
    }

    /**
     * Games start only while the adverts preference is on (true when unset); otherwise the
     * enable-videos dialog is shown and nothing is launched.
     */
    private void launchGameActivity(Class<?> cls) {
        // see if adverts are enabled
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showAdverts = sharedPref.getBoolean("profile_pref_adverts", true);
        if (showAdverts) {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        }
        else {
            AdvertManager.showEnableVideosDialog(this, true);
        }
    }

    /**
     * Reads the balance once from the farm session and hands it to the spin logic, then redraws
     * the video button, so one call refreshes the whole screen.
     */
    private void updateFeatherBalance() {
        FarmState farmState = CyteTecApplication.getSession().farm;
        int balance = farmState.getTokenBalance();

        if (feathersText != null) {
            feathersText.setText(String.format(Locale.getDefault(), "%d", balance));
        }

        updateSpinButton(balance);
        updateVideoButton();
    }

    /**
     * Each spin costs more than the one before: with 10 tokens per spin and 2 spins already made,
     * tokensNeeded is 10 × 3 = 30, and a balance of 25 leaves tokensMissing at 5.
     */
    private void updateSpinButton(int balance) {

        FarmState farmState = CyteTecApplication.getSession().farm;
        int tokensPerSpin = (int)ConfigValue.getConfigValue("tokens_per_spin");
        int spinCount = farmState.getSpinCount();
        int tokensNeeded = tokensPerSpin * (spinCount + 1);

        int tokensMissing = tokensNeeded - balance;

        boolean spinAvailable = false;

        // The checks run in order: not enough tokens, then spin cooldown still running, then spin
        // available; only the last branch sets a click listener.
        if (farmState.getTokenBalance() < tokensNeeded) {
            // not enough feathers
            spinButton.setBackgroundResource(R.color.fw_button_back_gray);
            spinButton.setText(R.string.spin);
            spinButton.setOnClickListener(null);

            // tokensMissing is always positive here, because this branch runs only when the
            // balance is below tokensNeeded.
            wheelStatus.setText(String.format(Locale.getDefault(), getString(R.string.tokens_remaining), tokensMissing));

        }
        else if (AppPrefs.LuckyWheelSpin.getLuckyWheelSpin(this) > (StringUtils.now() - ConfigValue.getConfigValue("wheel_spin_interval"))) {
            // still in interval
            spinButton.setBackgroundResource(R.color.fw_button_back_gray);
            spinButton.setOnClickListener(null);


            // The countdown ends at the last spin plus the interval, 40000 ms from now in the
            // example above; any earlier wheel timer is cancelled first so two countdowns never
            // write to spinButton.
            long endTime = AppPrefs.LuckyWheelSpin.getLuckyWheelSpin(this);
            endTime += ConfigValue.getConfigValue("wheel_spin_interval");
            if (wheelTimer != null) {
                wheelTimer.cancel();
                wheelTimer = null;
            }
            wheelTimer = ViewUtils.startCountdown(spinButton, endTime, 0, -6);

            // In this branch the button label comes only from the countdown, because
            // setText(R.string.spin) is not called.
            wheelStatus.setText(R.string.unavailable);

        }
        else {
            // spin available
            spinButton.setBackgroundResource(R.color.fw_button_back_more_red);
            spinButton.setText(R.string.spin);
            final Activity activity = this;
            spinButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // do the animation
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                    view.startAnimation(anim);

                    Intent intent = new Intent(activity, LuckyWheelActivity.class);
                    startActivity(intent);
                }
            });

            // Shows the cost of the next spin, such as 30 feathers in the example above, next to
            // the available label.
            wheelStatus.setText(String.format(Locale.getDefault(), "%s (%d %s)", getString(R.string.available), tokensNeeded, getString(R.string.feathers)));
            spinAvailable = true;

        }

        // animate the spin image while a spin is available
        final View spin = findViewById(R.id.spin_image);
        // A spinning wheel image means a spin can be taken now; in every other case it is stopped
        // and the raffle image is rotated instead.
        if (spinAvailable) {
            ViewUtils.startRepeatingRotation(spin, 2000, 0);
        }
        else {
            spin.clearAnimation();

            // rotate the raffle image instead
            final View raffle = findViewById(R.id.raffle_image);
            ViewUtils.startRotation(raffle, 2000, 1000);
        }
    }

    /**
     * Redraws the video button from the auto-load preference, the cooldown and whether a rewarded
     * video is loaded.
     */
    private void updateVideoButton() {

        TextView videoEarn = findViewById(R.id.video_earn_tokens);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean autoLoad = sharedPref.getBoolean("profile_pref_mini_auto_load", true);
        // The label shows the configured reward per video only while auto-load is on.
        if (autoLoad) {
            videoEarn.setText(String.format(Locale.getDefault(), getString(R.string.video_earn_tokens), ConfigValue.getConfigValue("tokens_per_video")));
        }
        else {
            videoEarn.setText(R.string.video_disabled);
        }

        // Gray is the default; it turns green only when the cooldown has passed and a video is
        // already loaded.
        videoButton.setBackgroundResource(R.color.fw_button_back_gray);

        if (isVideoReady()) {

            videoImage.setVisibility(View.VISIBLE);
            videoText.setVisibility(View.GONE);

            final Activity activity = this;
            videoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                    view.startAnimation(anim);

                    // The loaded state is checked again at tap time, because the video may have
                    // been used or dropped since the button was drawn.
                    if (adManager.isRewardedVideoLoaded()) {
                        adManager.showRewardedVideo(activity, "mini_games");
                    }
                    else {
                        // With no video loaded, the tap shows the enable-videos dialog and a short
                        // snackbar instead of an advert.
                        AdvertManager.showEnableVideosDialog(activity, true);
                        Snackbar.make(activity.findViewById(android.R.id.content), getString(R.string.video_none), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });

            if (adManager.isRewardedVideoLoaded()) {
                videoButton.setBackgroundResource(R.color.fw_new_green);
            }
        }
        else {
            videoImage.setVisibility(View.GONE);
            videoText.setVisibility(View.VISIBLE);

            // The countdown ends one watch interval after the last recorded watch, the same moment
            // isVideoReady starts returning true.
            long videoInterval = ConfigValue.getConfigValue("watch_video_interval");
            long videoWatched = AppPrefs.VideoAdWatched.getVideoAdWatched(this);
            long videoEnd = videoWatched + videoInterval;

            if (videoTimer != null) {
                videoTimer.cancel();
                videoTimer = null;
            }

            videoTimer = ViewUtils.startCountdown(videoText, videoEnd, 0, -6);
            // Clearing the listener makes taps do nothing until the button is redrawn after the
            // cooldown.
            videoButton.setOnClickListener(null);
        }
    }

    /**
     * Runs on the main thread because it updates views; the sticky event is removed so the same
     * balance change is not delivered again.
     */
    public void onEventMainThread(BalanceChangedEvent2 event) {
        updateFeatherBalance();

        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The watch time is saved whether or not the advert was rewarded, so any completed advert
     * starts a new cooldown.
     */
    public void onEvent(AdvertCompletedEvent event) {

        AdvertEvents.logAdAction("MiniGames-AdvertCompletedEvent -> sending packet");

        // update timestamp
        AppPrefs.VideoAdWatched.setVideoAdWatched(this,StringUtils.now());
        // Only rewarded adverts ask the server for tokens; the loading dialog stays up until the
        // TRIGGER_EVENT response reaches onEventMainThread(ResponseEvent).
        if (event.isRewarded()) {
            loadingDialog.show();
            RestClient.getInstance().send(new TriggerEventRequest(13));
        }
        updateVideoButton();

        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is shown in onResume and hidden in onPause, so it is only visible while this
        // screen is in the foreground.
        adManager.showBanner(this);
    }

    @Override
    public void onPause() {
        adManager.hideBanner(this);
        super.onPause();
    }

    /**
     * Handles only TRIGGER_EVENT responses; sticky events for other actions are left in place for
     * other subscribers.
     */
    public void onEventMainThread(ResponseEvent event) {

        boolean isHandled = false;

        if (event.getAction() == RequestAction.TRIGGER_EVENT) {

            isHandled = true;

            // The dialog is dismissed on both success and failure; only a success shows the tokens
            // the server returned.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // show the tokens update dialog
            if (event.isSuccess()) {
                TriggerEventResponse taskResponse = (TriggerEventResponse) event.getResponse();
                ShowEventDialogs.showFeathers(this, taskResponse.getTokens());
            }
        }

        if (isHandled) {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }


    /**
     * Tutorial steps 0 to 2 are stored in preferences; a higher step, or a user who has not yet
     * reached the first market, shows nothing.
     */
    private void showTutorial() {

        final int step = AppPrefs.TutorialMiniGames.getTutorialMiniGames(this);

        TextView tutorialText;
        View tap;
        final View farmerJohn;

        if (step <= 2) {

            if (!Tutorial.isBeforeFirstMarket(this)) {
                farmerJohn = findViewById(R.id.farmer_john);
                tap = farmerJohn.findViewById(R.id.tutorial_tap);
                tutorialText = farmerJohn.findViewById(R.id.tutorial_text);

                farmerJohn.setVisibility(View.VISIBLE);
                tap.setVisibility(View.VISIBLE);

                Tutorial.fadeIn(tutorialText);

                String stepText = "";
                // Any step outside 0 to 2 cannot reach this switch, so stepText is always set to
                // one of the three strings.
                switch (step) {
                    case 0:
                        stepText = getString(R.string.tut_mini_0);
                        break;
                    case 1:
                        stepText = getString(R.string.tut_mini_1);
                        break;
                    case 2:
                        stepText = getString(R.string.tut_mini_2);
                        break;
                }

                // On Android N and later, the line-break flags turn div and paragraph tags into
                // single line breaks; older versions use the one-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tutorialText.setText(Html.fromHtml(stepText, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                }
                else {
                    tutorialText.setText(Html.fromHtml(stepText));
                }

                final Activity activity = this;
                farmerJohn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Each tap saves the next step first, so a restart continues from there;
                        // after step 2 the character is hidden, otherwise showTutorial runs again
                        // and sets a new listener for the next step.
                        AppPrefs.TutorialMiniGames.setTutorialMiniGames(activity, step + 1);
                        if (step + 1 > 2) {
                            farmerJohn.setVisibility(View.GONE);
                        } else {
                            showTutorial();
                        }
                    }
                });
            }
        }
    }
}
