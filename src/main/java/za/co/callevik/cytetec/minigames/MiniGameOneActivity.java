/*
 * Runs a timed tap game. Each round shows two crop plots for distinct numbers from 1 to maxValue,
 * plus a "longer" or "shorter" command, and the player must tap the higher or the lower one.
 * onCreate sets up the views and ads and opens the intro dialog. startGame starts a background
 * timer thread that posts tickTimer to the main thread every 100 ms, and each correct tap adds
 * time and calls nextRound. A wrong tap or the timer running out calls endGame, which submits the
 * score, and the ResponseEvent then opens the summary dialog, from which showAdThenPrompt may show
 * an interstitial before showReadyPrompt restarts the game or closes the activity.
 */
package za.co.callevik.cytetec.minigames;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.AdvertCompletedEvent;
import events.ErrorEvent;
import events.ResponseEvent;

import sound.SoundAlerts;

import app.api.AddMiniGameScoreRequest;
import app.api.AddMiniGameScoreResponse;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.ui.ProgressDialogHelper;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import app.cytetec.CropPlot;
import app.cytetec.StringUtils;

import app.advert.AdvertManager;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class MiniGameOneActivity extends BaseEventActivity {

    private ProgressDialogHelper loadingIndicator;
    /**
     * True only after the player taps Replay on the summary; when it is false, showReadyPrompt
     * finishes the activity.
     */
    private boolean replayRequested;
    private Dialog introDialog;
    private Dialog summaryDialog;
    private ProgressBar timerBar;
    private TextView timeText;
    private TextView pointsText;
    private TextView commandText;
    private ImageView leftCrop;
    private ImageView rightCrop;
    private View correctView;
    /**
     * True from startGame until endGame. The timer loop runs only while it is set, and endGame
     * clears it before sending, so a score is submitted at most once per game.
     */
    private boolean gameActive;
    /**
     * Set by the timer thread while its loop runs; checkAnswer treats a tap outside that window as
     * a game that is over.
     */
    private boolean threadRunning;
    private int firstValue;
    private int secondValue;
    /**
     * Milliseconds left. tickTimer decrements it on the main thread, and the timer thread's loop
     * condition reads it.
     */
    private int remainingTime;
    private int score;
    /**
     * Chooses which extreme wins this round: true means the higher number, false the lower.
     */
    private boolean longerMode;
    private Random random;
    /**
     * In StringUtils.now() units, which the code divides by 60 to get minutes, so they are treated
     * as seconds.
     */
    private long startTime;
    private long elapsedTime;
    /**
     * Set to the crop plot count; round numbers range from 1 to this value.
     */
    private int maxValue;
    /**
     * False between onPause and onResume; endGame and showSummaryDialog do nothing while it is
     * false.
     */
    private boolean resumed;
    private AdvertManager adManager;
    private boolean interstitialShown;
    /**
     * Seconds since the epoch of the last interstitial, compared against a 120-second gap.
     */
    private long lastInterstitialTime;

    private void endGame() {
        Log.d(TAG, "Ending game...");
        if (gameActive == false) return;
        if (this.isFinishing() == true) return;
        // While paused, gameActive is left true, so onResume can call endGame again once the
        // remaining time has run out.
        if (resumed == false) return;
        gameActive = false;
        elapsedTime = StringUtils.now() - startTime;
        // Clamped so that a game lost within the first second still reports one second.
        if (elapsedTime < 1) elapsedTime = 1;
        loadingIndicator.show();
        RestClient.getInstance().send(new AddMiniGameScoreRequest(1, score, elapsedTime));
        // Cached now so an interstitial can be loaded by the time the summary closes.
        adManager.cacheInterstitial(this);
    }

    private void checkAnswer(int value) {
        // value is the number behind the tapped crop; a tap after the timer thread stopped or
        // after the game ended closes the activity.
        if (threadRunning == false || gameActive == false) {
            finish();
            return;
        }
        boolean correct;
        // The two numbers always differ, so exactly one crop passes. For 3 against 5 in longer
        // mode, tapping 5 passes (5 >= 3 and 5 >= 5) and tapping 3 fails.
        if (longerMode == true) {
            correct = value >= firstValue && value >= secondValue;
        }
        else {
            correct = value <= firstValue && value <= secondValue;
        }
        if (correct == true) {
            SoundAlerts.playSoundWithoutVibration(this, R.raw.mini_game_answer);
            flashView(correctView);
            score++;
            pointsText.setText(String.valueOf(score));
            // Each correct answer adds 1.2 s. The bar can climb above its starting point because
            // its max is twice the starting time.
            remainingTime = remainingTime + 1200;
            nextRound();
        }
        else {
            endGame();
        }
    }

    /**
     * Fades the view in over 300 ms after a 50 ms delay, reverses once to fade it out, then hides
     * it, about 650 ms in all.
     */
    private void flashView(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        animation.setStartOffset(50);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        view.startAnimation(animation);
    }

    private void nextRound() {
        longerMode = (random.nextBoolean() == true);
        if (longerMode == true) {
            commandText.setText(R.string.longer);
        }
        else {
            commandText.setText(R.string.shorter);
        }
        // pickNumber(0) accepts any draw, since draws start at 1; passing firstValue for the
        // second pick makes the pair differ.
        firstValue = pickNumber(0);
        leftCrop.setImageResource(CropPlot.getCropIcon(firstValue));
        leftCrop.setBackgroundResource(CropPlot.getPlotStateIcon(firstValue));
        secondValue = pickNumber(firstValue);
        rightCrop.setImageResource(CropPlot.getCropIcon(secondValue));
        rightCrop.setBackgroundResource(CropPlot.getPlotStateIcon(secondValue));
    }

    /**
     * nextInt(maxValue) returns 0 to maxValue-1, so adding 1 gives 1 to maxValue, and draws equal
     * to notEqualTo are retried. With maxValue 4 and notEqualTo 2, the possible results are 1, 3
     * and 4.
     */
    private int pickNumber(int notEqualTo) {
        while (true) {
            int result = random.nextInt(maxValue) + 1;
            if (result > 0 && result != notEqualTo && result <= maxValue) return result;
        }
    }

    private void startTimer() {
        // 12000 ms against a bar max of 24000, so the bar begins half full.
        remainingTime = 12000;
        timerBar.setMax(remainingTime * 2);
        timerBar.setProgress(remainingTime);
        // Created on the calling main thread, so the posted tickTimer and endGame run on the UI
        // thread; only the sleep loop runs on the new thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                threadRunning = true;
                while (remainingTime > 0 && gameActive == true) {
                    synchronized (this) {
                        try {
                            Thread.sleep(100); // Every 0.1 seconds
                        }
                        catch (InterruptedException e) {
                            Log.e("Thread sleep error", e.getMessage());
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tickTimer();
                        }
                    });
                }
                // The loop ends either when time runs out or when a wrong tap has already ended
                // the game; only the first case posts endGame.
                if (gameActive == true) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            endGame();
                        }
                    });
                }
                threadRunning = false;
            }
        };
        new Thread(runnable).start();
    }

    private void onExitConfirmed(Boolean yes) {
        if (yes == true) finish();
    }

    private void onReadyConfirmed(Boolean yes) {
        // Yes clears the replay flag and starts another game; No closes the activity.
        if (yes == true) {
            replayRequested = false;
            startGame();
        }
        else {
            finish();
        }
    }

    private void showReadyPrompt() {
        if (this.isFinishing() == true) return;
        // The ready question appears only after a Replay tap; any other way out of the summary
        // closes the activity.
        if (replayRequested == true) {
            ViewUtils.showConfirmDialog(this, R.drawable.minigame_icon,
                    getString(R.string.game_ready_question), null, 0, this::onReadyConfirmed);
        }
        else {
            finish();
        }
    }

    private void showAdThenPrompt() {
        // An interstitial is considered only for scores above 5, and only when none was shown on
        // the previous call or the last one was more than 120 s ago. If shown, the method returns,
        // and onEvent(AdvertCompletedEvent) calls showReadyPrompt later. Every other path clears
        // interstitialShown, so a skip re-arms the next call: ads at 0 s, a skip at 60 s, and
        // another ad at 90 s.
        if (score > 5) {
            if (interstitialShown == false || lastInterstitialTime < ((System.currentTimeMillis() / 1000) - 120)) {
                if (adManager.isInterstitialLoaded() == true) {
                    adManager.showInterstitial(this);
                    lastInterstitialTime = System.currentTimeMillis() / 1000;
                    interstitialShown = true;
                    return;
                }
            }
        }
        interstitialShown = false;
        showReadyPrompt();
    }

    private void showIntroDialog() {
        introDialog = new Dialog(this, R.style.TransparentDialog);
        introDialog.setContentView(R.layout.mini_game_one_intro_dialog);
        // Back or a tap outside cancels, which closes the activity; Start dismisses the dialog and
        // begins the first game.
        introDialog.setCanceledOnTouchOutside(true);
        introDialog.setCancelable(true);
        introDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                introDialog.dismiss();
                finish();
            }
        });
        introDialog.findViewById(R.id.start).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introDialog.dismiss();
                startGame();
            }
        });
        introDialog.show();
        ShowEventDialogs.maximizeDialog(introDialog);
    }

    private void showSummaryDialog(long elapsed, int tokens, int userHi, int dailyHi, int allTimeHi) {
        if (this.isFinishing() == true) return;
        if (resumed == false) return;
        SoundAlerts.playSoundWithoutVibration(this, R.raw.mini_game_complete);
        summaryDialog = new Dialog(this, R.style.TransparentDialog);
        summaryDialog.setContentView(R.layout.mini_game_one_summary_dialog);
        summaryDialog.setCanceledOnTouchOutside(true);
        summaryDialog.setCancelable(true);
        // Cancelling behaves like Exit, because replayRequested is still false.
        summaryDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                summaryDialog.dismiss();
                showAdThenPrompt();
            }
        });
        TextView points = summaryDialog.findViewById(R.id.points);
        animateCount(0, score, points);
        TextView tokenView = summaryDialog.findViewById(R.id.tokens);
        animateCount(0, tokens, tokenView);
        // elapsed is in seconds: 75 shows "01:15".
        long minutes = elapsed / 60;
        long seconds = elapsed % 60;
        TextView timeView = summaryDialog.findViewById(R.id.time);
        timeView.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        TextView userHighScore = summaryDialog.findViewById(R.id.high_score_user);
        userHighScore.setText(String.format(Locale.getDefault(), "%02d", userHi));
        TextView dailyHighScore = summaryDialog.findViewById(R.id.high_score_daily);
        dailyHighScore.setText(String.format(Locale.getDefault(), "%02d", dailyHi));
        TextView allTimeHighScore = summaryDialog.findViewById(R.id.high_score_all_time);
        allTimeHighScore.setText(String.format(Locale.getDefault(), "%02d", allTimeHi));
        View starIcon = summaryDialog.findViewById(R.id.star);
        TextView description = summaryDialog.findViewById(R.id.description);
        // Only the highest tier beaten is reported. With score 10, all-time 12, daily 8 and user
        // 9, the daily message shows.
        if (score > allTimeHi) {
            starIcon.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            description.setText(R.string.beaten_high_score_all_time);
        }
        else if (score > dailyHi) {
            starIcon.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            description.setText(R.string.beaten_high_score_daily);
        }
        else if (score > userHi) {
            starIcon.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            description.setText(R.string.beaten_high_score_user);
        }
        // Reset so that neither cancel nor Exit inherits a Replay from an earlier game.
        replayRequested = false;
        final Activity activity = this;
        View replayButton = summaryDialog.findViewById(R.id.replay);
        replayButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(anim);
                summaryDialog.dismiss();
                replayRequested = true;
                showAdThenPrompt();
            }
        });
        View leaderboardButton = summaryDialog.findViewById(R.id.leaderboard);
        // Opens game 1's leaderboard and leaves the summary open behind it.
        leaderboardButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(anim);
                Intent intent = new Intent(activity, MiniGameLeaderboardActivity.class);
                intent.putExtra("EXTRA_GAME_ID", 1);
                startActivity(intent);
            }
        });
        View exitButton = summaryDialog.findViewById(R.id.exit);
        exitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(anim);
                summaryDialog.dismiss();
                replayRequested = false;
                showAdThenPrompt();
            }
        });
        summaryDialog.show();
        ShowEventDialogs.maximizeDialog(summaryDialog);
    }

    private void startGame() {
        // gameActive must be true before startTimer, or the thread's loop would exit at once;
        // nextRound then shows the first pair.
        gameActive = true;
        score = 0;
        pointsText.setText(String.valueOf(score));
        commandText.setVisibility(View.VISIBLE);
        leftCrop.setVisibility(View.VISIBLE);
        rightCrop.setVisibility(View.VISIBLE);
        leftCrop.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(firstValue);
            }
        });
        rightCrop.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(secondValue);
            }
        });
        startTime = StringUtils.now();
        startTimer();
        nextRound();
    }

    private void tickTimer() {
        // Runs every 100 ms through the posted runnable, keeping the bar and the clock in step
        // with the timer thread's loop.
        remainingTime -= 100; // Minus 0.1 seconds
        timerBar.setProgress(remainingTime);
        long elapsed = StringUtils.now() - startTime;
        long minutes = elapsed / 60;
        long seconds = elapsed % 60;
        timeText.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
    }

    /**
     * Counts the view up from from to to over one second, padded to two digits.
     */
    public void animateCount(int from, int to, TextView view) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.format(Locale.getDefault(), "%02d", animation.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // During a game, back asks for confirmation and finishes only on yes.
        if (gameActive == true) {
            ViewUtils.showConfirmDialog(this, R.drawable.minigame_icon,
                    getString(R.string.exit_mini_game_title),getString(R.string.exit_mini_game_desc),
                    0, this::onExitConfirmed);
        }
        else {
            gameActive = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_game_one_activity);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_gold)));
        }
        loadingIndicator = new ProgressDialogHelper(this);
        replayRequested = false;
        adManager = CyteTecApplication.getAdvertManager();
        adManager.initialize(this, this::onAdStateChanged);
        timerBar = (ProgressBar) findViewById(R.id.progress_bar);
        timeText = (TextView) findViewById(R.id.time);
        pointsText = (TextView) findViewById(R.id.points);
        commandText = (TextView) findViewById(R.id.command);
        leftCrop = (ImageView) findViewById(R.id.crop1);
        rightCrop = (ImageView) findViewById(R.id.crop2);
        correctView = findViewById(R.id.correct);
        List<CropPlot> plots = CyteTecApplication.getSession().cropManager.getCrops();
        // Without a crop list there is no number range, so the activity posts an ErrorEvent and
        // closes before any dialog appears.
        if (plots == null) {
            EventBus.getDefault().post(new ErrorEvent(6));
            finish();
            return;
        }
        // Random is created only after the crop check, so the intro dialog never opens without it.
        maxValue = plots.size();
        random = new Random();
        showIntroDialog();
    }

    @Override
    protected void onDestroy() {
        if (introDialog != null) {
            introDialog.dismiss();
            introDialog = null;
        }
        if (summaryDialog != null) {
            summaryDialog.dismiss();
            summaryDialog = null;
        }
        if (loadingIndicator != null) {
            loadingIndicator.dismiss();
        }
        // Called unconditionally because adManager is assigned before onCreate can return early.
        adManager.release();
        super.onDestroy();
    }

    /**
     * Fired when an interstitial finishes; it continues to the ready prompt that the ad deferred
     * and clears the sticky event.
     */
    public void onEvent(AdvertCompletedEvent event) {
        showReadyPrompt();
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ResponseEvent event) {
        // Only score responses are handled; a failed submission closes the activity without a
        // summary.
        if (event.getAction() == RequestAction.ADD_MINI_GAME_SCORE) {
            loadingIndicator.dismiss();
            if (event.isSuccess()) {
                AddMiniGameScoreResponse response = (AddMiniGameScoreResponse) event.getResponse();
                showSummaryDialog(elapsedTime,
                        response.getTokens(),
                        response.getUserHighScore(),
                        response.getDailyHighScore(),
                        response.getAllTimeHighScore());
            }
            else {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        adManager.hideBanner(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.showBanner(this);
        resumed = true;
        // A game whose time ran out while paused had its endGame skipped, so it is submitted now.
        if (gameActive == true && remainingTime <= 0) endGame();
    }

    private void onAdStateChanged(Boolean yes) {
        // Every ad state change re-caches an interstitial.
        adManager.cacheInterstitial(this);
    }
}
