/*
 * Runs a memory mini-game in which tiles showing the player's crops flash in a random order and
 * the player must tap them back in that order before a per-turn countdown ends. startGame builds
 * the grid, then roundHandler delays lead to startNewRound, which picks the order, to
 * playSequence, which flashes it, and to startPlayerTurn, which opens input; the playback timer
 * and the turn timer share the turnTimer field. A full correct repeat calls advanceLevel, which
 * raises the difficulty and schedules the next round, while a wrong tap or a timeout calls
 * endGame, which posts the score. The score response opens a summary dialog whose buttons go
 * through showAdThenPrompt to either replay or finish.
 */
package za.co.callevik.cytetec.minigames;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.AdvertCompletedEvent;
import events.ResponseEvent;

import app.api.AddMiniGameScoreRequest;
import app.api.AddMiniGameScoreResponse;

import app.advert.AdvertManager;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.cytetec.CropPlot;
import app.cytetec.StringUtils;

import app.ui.ProgressDialogHelper;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;

import sound.SoundAlerts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class MiniGameThreeActivity extends BaseEventActivity {
    private TextView levelText;
    private TextView pointsText;
    private TextView actionText;
    private TextView remainingText;
    private GridLayout gridView;

    private AdvertManager adManager;
    /**
     * True while an interstitial shown by showAdThenPrompt is the last ad decision; the next call
     * clears it unless it shows another ad.
     */
    private boolean adPending;
    /**
     * Decides what promptReadyOrFinish does once any ad is over: true asks whether to play again,
     * false finishes the activity.
     */
    private boolean readyPromptPending;
    /**
     * Seconds-based clock value of the last interstitial shown, compared against the current time
     * minus 120 seconds.
     */
    private long lastAdTimeSeconds;
    private ProgressDialogHelper loadingDialog;

    private Dialog introDialog;
    private Dialog summaryDialog;

    private int level;
    /**
     * Duration in milliseconds of each half of a playback flash; half the tick interval of the
     * playback timer.
     */
    private int flashDelay;
    /**
     * Number of tiles in the current order, from 2 at game start up to a cap of 9.
     */
    private int sequenceLength;
    /**
     * Index into sequence of the next tile the player must tap.
     */
    private int sequenceStep;

    private List<Integer> sequence;
    /**
     * Indexed directly by tile value 1..9, so slot 0 is never used; a true entry makes further
     * taps on that tile in the current round do nothing.
     */
    private boolean[] tapped;

    private CountDownTimer turnTimer;
    /**
     * Counts playback timer ticks; ticks past the last item only advance it.
     */
    private int playbackIndex;
    /**
     * Gate for taps: true only between startPlayerTurn and the next correct completion, wrong tap
     * or endGame.
     */
    private boolean inputEnabled;
    private long startTimeSeconds;
    private long elapsedSeconds;
    private boolean isPlaying;
    private int score;
    /**
     * Carries the 2-second delays between rounds and before playback; onDestroy clears all of its
     * callbacks so no round starts after the activity is gone.
     */
    private final android.os.Handler roundHandler = new android.os.Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_game_three_activity);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_gold)));
        final MiniGameThreeActivity context = this;
        adManager = CyteTecApplication.getAdvertManager();
        // The callback ignores whether the ad loaded and always asks the manager to cache an
        // interstitial.
        adManager.initialize(this, aBoolean -> context.onInterstitialState(aBoolean));
        loadingDialog = new ProgressDialogHelper(this);
        isPlaying = false;
        adPending = false;
        readyPromptPending = false;
        inputEnabled = false;
        gridView = findViewById(R.id.grid_view);
        levelText = findViewById(R.id.level);
        pointsText = findViewById(R.id.points);
        actionText = findViewById(R.id.action);
        remainingText = findViewById(R.id.remaining);
        // The game does not start until the intro dialog's start button is pressed; cancelling
        // that dialog finishes the activity.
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
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }
        // Drops any pending startNewRound or playSequence runnable so they cannot touch views
        // after destruction.
        roundHandler.removeCallbacksAndMessages(null);
        adManager.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adManager.hideBanner(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.showBanner(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(final AdvertCompletedEvent event) {
        // Reached after an interstitial from showAdThenPrompt completes, so the ready prompt or
        // finish runs only once the ad is over.
        promptReadyOrFinish();
        // The event is sticky, so it is removed here to keep it from being delivered again to a
        // later subscriber.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
        // Only score-submission responses are handled; the loading dialog shown by endGame is
        // dismissed in both outcomes.
        if (event.getAction() == RequestAction.ADD_MINI_GAME_SCORE) {
            loadingDialog.dismiss();
            if (event.isSuccessful()) {
                final AddMiniGameScoreResponse response = (AddMiniGameScoreResponse) event.getResponse();
                // elapsedSeconds was set by endGame before the request was sent, so it matches the
                // submitted time.
                showSummaryDialog(elapsedSeconds, response.getTokens(), response.getUserHighScore(), response.getDailyHighScore(), response.getAllTimeHighScore());
            } else {
                finish();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // While a game is running, back asks for confirmation and leaves only on a yes; otherwise
        // it behaves normally.
        if (isPlaying) {
            final MiniGameThreeActivity context = this;
            ViewUtils.showConfirmDialog(this, R.drawable.minigame_icon, getString(R.string.exit_mini_game_title),
                    getString(R.string.exit_mini_game_desc), 0, confirmed -> context.onExitConfirmed(confirmed));
        } else {
            isPlaying = false;
            super.onBackPressed();
        }
    }

    private void onInterstitialState(Boolean adLoaded) {
        adManager.cacheInterstitial(this);
    }

    private void onExitConfirmed(final Boolean response) {
        if (response)
            finish();
    }

    /**
     * A yes clears the pending flag and restarts a game on the existing grid state; a no leaves
     * the activity.
     */
    private void onReadyAnswer(final Boolean response) {
        if (response) {
            readyPromptPending = false;
            startGame();
        } else {
            finish();
        }
    }

    private void showAdThenPrompt() {
        // All three must hold: more than 5 points, no ad pending or the last one over 120 seconds
        // ago, and an interstitial ready. Example: an ad at t=0 sets adPending; a call at t=60
        // skips the ad and clears adPending, so the call after that may show one again.
        if (score > 5 && (!adPending || (lastAdTimeSeconds < (System.currentTimeMillis() / 1000) - 120)) && adManager.isInterstitialLoaded()) {
            // show an interstitial, at most one every two minutes in a row
            adManager.showInterstitial(this);
            lastAdTimeSeconds = System.currentTimeMillis() / 1000;
            adPending = true;
        } else {
            adPending = false;
            // Without an ad there is no AdvertCompletedEvent, so the prompt or finish must run
            // directly here.
            promptReadyOrFinish();
        }
    }

    private void promptReadyOrFinish() {
        // Skipped while finishing so no dialog is shown over a closing activity.
        if (!isFinishing()) {
            if (readyPromptPending) {
                final MiniGameThreeActivity context = this;
                ViewUtils.showConfirmDialog(this, R.drawable.minigame_icon, getString(R.string.game_ready_question), null, 0, aBoolean -> context.onReadyAnswer(aBoolean));
            } else {
                finish();
            }
        }
    }

    private void showIntroDialog() {
        introDialog = new Dialog(this, R.style.TransparentDialog);
        introDialog.setContentView(R.layout.mini_game_three_intro_dialog);
        introDialog.setCanceledOnTouchOutside(true);
        introDialog.setCancelable(true);
        // Cancelling the intro, by back or an outside touch, leaves the activity instead of
        // starting a game.
        introDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                introDialog.dismiss();
                finish();
            }
        });
        introDialog.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introDialog.dismiss();
                startGame();
            }
        });
        introDialog.show();
        ShowEventDialogs.maximizeDialog(introDialog);
    }

    private void showSummaryDialog(final long time, final int tokens, final int userHighScore, final int dailyHighScore, final int allTimeHighScore) {
        if (!isFinishing()) {
            final Activity activity = this;
            SoundAlerts.playSoundWithoutVibration(this, R.raw.mini_game_complete);
            summaryDialog = new Dialog(this, R.style.TransparentDialog);
            summaryDialog.setContentView(R.layout.mini_game_one_summary_dialog);
            summaryDialog.setCanceledOnTouchOutside(true);
            summaryDialog.setCancelable(true);
            summaryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    summaryDialog.dismiss();
                    showAdThenPrompt();
                }
            });
            final TextView pointsTextView = summaryDialog.findViewById(R.id.points);
            animateCounter(0, score, pointsTextView);
            final TextView tokensTextView = summaryDialog.findViewById(R.id.tokens);
            animateCounter(0, tokens, tokensTextView);
            final TextView timeView = summaryDialog.findViewById(R.id.time);
            // Splits the elapsed seconds into minutes and seconds; for example 125 gives 2 and 5,
            // shown as 02:05.
            final long minutes = time / 60;
            final long seconds = time % 60;
            timeView.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            final TextView userHighScoreView = summaryDialog.findViewById(R.id.high_score_user);
            userHighScoreView.setText(String.format(Locale.getDefault(), "%02d", userHighScore));
            final TextView dailyHighScoreView = summaryDialog.findViewById(R.id.high_score_daily);
            dailyHighScoreView.setText(String.format(Locale.getDefault(), "%02d", dailyHighScore));
            final TextView allTimeHighScoreView = summaryDialog.findViewById(R.id.high_score_all_time);
            allTimeHighScoreView.setText(String.format(Locale.getDefault(), "%02d", allTimeHighScore));
            final View highScoreIcon = summaryDialog.findViewById(R.id.star);
            final TextView highScoreDescription = summaryDialog.findViewById(R.id.description);
            // Checked from the broadest record down, so only one message appears; the comparisons
            // are strict, so equalling a record shows nothing.
            if (score > allTimeHighScore) {
                highScoreIcon.setVisibility(View.VISIBLE);
                highScoreDescription.setVisibility(View.VISIBLE);
                highScoreDescription.setText(R.string.beaten_high_score_all_time);
            } else if (score > dailyHighScore) {
                highScoreIcon.setVisibility(View.VISIBLE);
                highScoreDescription.setVisibility(View.VISIBLE);
                highScoreDescription.setText(R.string.beaten_high_score_daily);
            } else if (score > userHighScore) {
                highScoreIcon.setVisibility(View.VISIBLE);
                highScoreDescription.setVisibility(View.VISIBLE);
                highScoreDescription.setText(R.string.beaten_high_score_user);
            }
            // Defaults to finishing, so cancelling the dialog leads to an optional ad and then
            // finish; only the replay button sets it back to true.
            readyPromptPending = false;
            summaryDialog.findViewById(R.id.replay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                    summaryDialog.dismiss();
                    readyPromptPending = true;
                    showAdThenPrompt();
                }
            });
            summaryDialog.findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                    final Intent intent = new Intent(activity, MiniGameLeaderboardActivity.class);
                    // The leaderboard opens on top while the summary dialog stays open.
                    intent.putExtra("EXTRA_GAME_ID", 3);
                    MiniGameThreeActivity.this.startActivity(intent);
                }
            });
            summaryDialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                    summaryDialog.dismiss();
                    // Ensures the ad path ends in finish rather than the ready prompt.
                    readyPromptPending = false;
                    // show ad on exit
                    showAdThenPrompt();
                }
            });
            summaryDialog.show();
            ShowEventDialogs.maximizeDialog(summaryDialog);
        }
    }

    private void startGame() {
        Log.d(TAG, "Starting game...");
        isPlaying = true;
        // Paired with endGame, which subtracts this start value to get the play time.
        startTimeSeconds = StringUtils.now();
        score = 0;
        level = 0;
        // Starting difficulty: 2 tiles flashed with 500 ms halves.
        flashDelay = 500;
        sequenceLength = 2;
        inputEnabled = false;
        levelText.setText(String.format(Locale.getDefault(), "%d", level));
        pointsText.setText(String.format(Locale.getDefault(), "%d", score));
        // Rebuilds the tiles from the session's current crops at each game start.
        populateGrid();
        scheduleNextRound();
    }

    private void advanceLevel(int index) {
        // Only called from a correct final tap, which happens only during the player turn, so
        // turnTimer here is the turn countdown and is non-null.
        turnTimer.cancel();
        turnTimer = null;
        inputEnabled = false;
        level++;
        levelText.setText(String.format(Locale.getDefault(), "%d", level));
        remainingText.setVisibility(View.INVISIBLE);
        actionText.setText(R.string.well_done);
        // position is the crop type of the last tapped tile; animateCells spins the child at index
        // position-1 and pulses the others.
        animateCells(index);
        // Difficulty ramp: up to length 4 the order grows by one each level; after that the flash
        // time drops by 100 ms per level, and once it reaches 100 the order grows by one and the
        // flash time resets. Example: 2, 3, 4 at 500 ms, then 400, 300, 200, 100 ms, then length 5
        // at 500 ms.
        if (sequenceLength <= 3) {
            sequenceLength++;
            flashDelay = 500;
        } else {
            if (flashDelay > 100) {
                flashDelay -= 100;
            } else {
                sequenceLength++;
                flashDelay = 500;
            }
        }
        // At the cap, a reset from 100 ms would give length 10, which is clamped back to 9, so the
        // flash-time cycle repeats at 9 tiles.
        if (sequenceLength > 9) sequenceLength = 9;
        if (flashDelay < 100) flashDelay = 100;
        scheduleNextRound();
    }

    private void scheduleNextRound() {
        final android.os.Handler nextRoundHandler = roundHandler;
        // The 2-second pause leaves time for the level-up animation and message before the next
        // order.
        nextRoundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNewRound();
            }
        }, 2000);
    }

    private void startNewRound() {
        final List<Integer> numbers = new ArrayList<>();
        // Sized 10 so tile values 1..9 index it directly; a fresh array clears the previous
        // round's taps.
        tapped = new boolean[10];
        for (int i = 1; i < 10; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        Collections.shuffle(numbers);
        Collections.shuffle(numbers);
        sequence = new ArrayList<>();
        // Taking the first sequenceLength items of a shuffled 1..9 gives distinct tiles, which is
        // why the length is capped at 9.
        for (int i = 0; i < sequenceLength; i++) {
            sequence.add(numbers.get(i));
        }
        sequenceStep = 0;
        actionText.setText(R.string.repeat_after_me);
        // Tiles show the unavailable background during playback; startPlayerTurn switches them
        // back to normal.
        setTilesBackground(R.drawable.mini_game_three_background_unavailable);
        final android.os.Handler startPlayHandler = roundHandler;
        startPlayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSequence();
            }
        }, 2000);
    }

    private void onTileTapped(View v, int position) {
        // Ignores taps during playback and the pauses between rounds, and repeat taps on a tile
        // already tapped this round.
        if (!inputEnabled || tapped[position]) return;
        tapped[position] = true;
        // The comparison unboxes the stored Integer, so values are compared, not references.
        if (sequence.get(sequenceStep) == position) {
            score++;
            pointsText.setText(String.format(Locale.getDefault(), "%d", score));
            flashCell(v, 2);
            sequenceStep++;
            if (sequenceStep == sequenceLength) {
                // The last correct tap completes the order and moves to the next level without
                // waiting for the countdown.
                advanceLevel(position);
            } else {
                final Animation spin = AnimationUtils.loadAnimation(this, R.anim.crop_spin);
                final ImageView image = v.findViewById(R.id.image);
                image.startAnimation(spin);
            }
        } else {
            // Any wrong tap ends the whole game at once.
            flashCell(v, 3);
            endGame();
        }
    }

    private void endGame() {
        Log.d(TAG, "Ending game...");
        // Guards against a second submission, for example a timeout after a wrong tap already
        // ended the game.
        if (!isPlaying || isFinishing()) return;
        isPlaying = false;
        inputEnabled = false;
        remainingText.setVisibility(View.INVISIBLE);
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }
        elapsedSeconds = StringUtils.now() - startTimeSeconds;
        // Forces at least 1 second, so a game ended within its first second still reports a
        // positive time.
        if (elapsedSeconds < 1)
            elapsedSeconds = 1;
        loadingDialog.show();
        RestClient.getInstance().send(new AddMiniGameScoreRequest(3, score, elapsedSeconds));
        // Prepares an interstitial while the score request is in flight so showAdThenPrompt may
        // find one loaded.
        adManager.cacheInterstitial(this);
    }

    private void playSequence() {
        playbackIndex = 0;
        // Interval is one full flash (fade in plus fade out). Example: flashDelay 500 and length 2
        // give a 3400 ms timer ticking every 1000 ms, which covers the items plus one spare
        // interval and 200 ms per item.
        turnTimer = new CountDownTimer(flashDelay * 2 * (sequenceLength + 1) + (sequenceLength * 200), flashDelay * 2) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (playbackIndex < sequenceLength) {
                    // Tile values are 1..9 and children are indexed from 0, hence the minus one.
                    final View v = gridView.getChildAt(sequence.get(playbackIndex) - 1);
                    flashCell(v, 1);
                }
                playbackIndex++;
            }

            @Override
            public void onFinish() {
                // Input opens only when the whole timer ends, not right after the last flash.
                startPlayerTurn();
            }
        };
        turnTimer.start();
    }

    private void startPlayerTurn() {
        inputEnabled = true;
        actionText.setText(R.string.your_turn);
        setTilesBackground(R.drawable.mini_game_three_background_normal);
        // The player gets the order length plus 3 seconds; for example 7 seconds for 4 tiles.
        remainingText.setText(String.format(Locale.getDefault(), getString(R.string.time_remaining), sequenceLength + 3));
        remainingText.setVisibility(View.VISIBLE);
        turnTimer = new CountDownTimer((sequenceLength + 3) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingText.setText(String.format(Locale.getDefault(), getString(R.string.time_remaining), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                remainingText.setVisibility(View.INVISIBLE);
                // A correct final tap has already cleared inputEnabled and cancelled this timer,
                // so reaching here with input still open means the time ran out.
                if (inputEnabled) {
                    endGame();
                }
            }
        };
        turnTimer.start();
    }

    private void populateGrid() {
        final List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();
        gridView.removeAllViews();
        // One tile per crop in list order; taps report the crop type, while playback finds tiles
        // by child index, so the grid works only when the child at index n-1 carries crop type n.
        for (int q = 0; q < crops.size(); q++) {
            final CropPlot plot = crops.get(q);
            final FrameLayout v = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.mini_game_three_item, gridView, false);
            final ImageView image = v.findViewById(R.id.image);
            image.setImageResource(CropPlot.getCropIcon(plot.getCropType()));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTileTapped(v, plot.getCropType());
                }
            });
            gridView.addView(v);
        }
    }

    private void setTilesBackground(int resourceId) {
        // Touches exactly the first nine children, so the grid must hold at least nine tiles.
        for (int i = 0; i < 9; i++) {
            final View view = gridView.getChildAt(i);
            view.setBackgroundResource(resourceId);
        }
    }

    private void animateCells(int position) {
        for (int i = 0; i < 9; i++) {
            final View v = gridView.getChildAt(i);
            // The tile at index position-1 gets the spin-out-in animation and every other tile the
            // plain out-in one.
            Animation animation = i == position - 1 ? AnimationUtils.loadAnimation(this, R.anim.crop_spin_out_in) : AnimationUtils.loadAnimation(this,R.anim.crop_out_in);
            final ImageView image = v.findViewById(R.id.image);
            image.startAnimation(animation);
        }
    }

    /**
     * type 1 shows the playback highlight, 2 the correct-tap overlay, 3 the wrong-tap overlay.
     */
    private void flashCell(View v, int type) {
        final View view;
        if (type == 2) {
            view = v.findViewById(R.id.good);
        } else if (type == 3) {
            view = v.findViewById(R.id.bad);
        } else {
            view = v.findViewById(R.id.demo);
        }
        final Animation demoAnimation = new AlphaAnimation(0.0f, 1.0f);
        // A playback flash fades in over flashDelay and back out over the same time, so it fills
        // exactly one playback tick; feedback flashes use a fixed 500 ms each way.
        if (type == 1) {
            demoAnimation.setDuration(flashDelay);
        } else {
            demoAnimation.setDuration(500);
        }
        demoAnimation.setRepeatMode(Animation.REVERSE);
        // One reverse repeat makes the overlay fade back out after fading in, and the end listener
        // then hides it.
        demoAnimation.setRepeatCount(1);
        demoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setAnimation(demoAnimation);
        view.setVisibility(View.VISIBLE);
        view.animate();
    }

    public void animateCounter(int initialValue, int finalValue, final TextView textview) {
        // Counts from initialValue to finalValue over one second, showing each step with at least
        // two digits, for example 07.
        final ValueAnimator animator = ValueAnimator.ofInt(initialValue, finalValue);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textview.setText(String.format(Locale.getDefault(), "%02d", ((Integer) animation.getAnimatedValue()).intValue()));
            }
        });
        animator.start();
    }
}
