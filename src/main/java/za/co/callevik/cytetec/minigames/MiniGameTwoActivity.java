/*
 * A card-matching memory game: after an intro dialog, 24 shuffled cards are dealt into a grid and
 * the player turns them two at a time. A pair with equal values is animated away, and any other
 * pair is turned back after one second. The game ends when every pair is matched or when the
 * countdown timer finishes. endGame computes the score and sends it to the server, and
 * onEventMainThread shows a summary dialog built from the server's reply. From the summary,
 * proceedAfterSummary may show an interstitial ad, then promptReady either offers a replay or
 * finishes, using the replayRequested flag set by the summary buttons.
 */
package za.co.callevik.cytetec.minigames;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.wajahatkarim3.easyflipview.EasyFlipView;

import events.AdvertCompletedEvent;
import events.ResponseEvent;

import app.api.AddMiniGameScoreRequest;
import app.api.AddMiniGameScoreResponse;

import app.advert.AdvertManager;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import sound.SoundAlerts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.ui.ProgressDialogHelper;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class MiniGameTwoActivity extends BaseEventActivity {

    /**
     * Game length in seconds: the timer runs for GAME_DURATION * 1000 ms, and the score starts
     * from GAME_DURATION / 6 = 150.
     */
    private static final int GAME_DURATION = 900 /* 900 secs */;

    /**
     * True from startGame until endGame; endGame returns at once when it is false, and
     * onBackPressed asks for confirmation only while it is true.
     */
    private boolean gameRunning;
    /**
     * SystemClock.elapsedRealtime() in ms at game start; both the timer label and endGame measure
     * from it, so wall-clock changes do not affect the game time.
     */
    private long startTime;
    private CountDownTimer gameTimer;
    /**
     * Set by endGame to whole seconds, never less than 1, and read later by the score response
     * handler when building the summary.
     */
    private long elapsedSeconds;
    private Dialog introDialog;
    private TextView timeLabel;
    private TextView flipsLabel;
    /**
     * System.currentTimeMillis() of the last accepted flip; taps within 200 ms of it are ignored.
     */
    private long lastFlipTime;
    /**
     * Cards turned in the current turn, never more than two; null before the first game and after
     * onDestroy.
     */
    private List<View> flippedCards;
    /**
     * Value of the first card of the current pair; reset to 0 after each pair is resolved, and no
     * dealt card has value 0.
     */
    private int firstCardValue;
    /**
     * Starts at 24 and drops by 2 per matched pair; reaching 0 ends the game.
     */
    private int cardsRemaining;
    private int score;
    private int flipCount;
    /**
     * Epoch seconds when the last interstitial was shown; together with adShowing it limits ads to
     * one per 120 s across consecutive summaries.
     */
    private long lastAdTime;
    private boolean adShowing;
    private ProgressDialogHelper progressIndicator;
    private AdvertManager adManager;
    /**
     * Set by the summary buttons before an ad may be shown; promptReady reads it afterwards to
     * decide between a replay prompt and finishing.
     */
    private boolean replayRequested;
    private Dialog summaryDialog;

    /**
     * Shrinks a card to 50 dp when the screen height is at most 500 px, or to 60 dp when it is at
     * most 900 px; taller screens keep the layout's own size. If the display size can't be read,
     * the card is left unchanged.
     */
    private void resizeCard(View itemView) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int height;
        try {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to get screen size");
            return;
        }

        // A size of 0 means the card keeps the size from its layout.
        int size = 0;

        if (height <= 500) {
            size = 50;

        } else if (height <= 900) {
            size = 60;
        }

        if (size > 0) {
            // Converts dp to pixels for the current density, e.g. 60 dp at density 2.0 gives 120
            // px for both width and height.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = px;
            layoutParams.height = px;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Click handler for every card, reached only through the listener set in dealCards, so each
     * guard below applies to every flip.
     */
    private void onCardSelected(final View cardView, final int cardValue) {
        EasyFlipView flipView = (EasyFlipView) cardView;

        // Ignores taps within 200 ms of the last accepted flip, so a quick double tap can't turn
        // two cards in one go.
        if (lastFlipTime > System.currentTimeMillis() - 200) {
            return;
        }

        // A card already showing its back side has been turned this turn, so tapping it again does
        // nothing.
        if (flipView.isBackSide()) {
            return;
        }

        // While a pair waits for its one-second check, no third card can be turned.
        if (flippedCards.size() >= 2) {
            return;
        }

        // Stops the same card from being counted as both cards of a pair.
        for (int i = 0; i < flippedCards.size(); i++) {
            if (flippedCards.get(i) == cardView) {
                return;
            }
        }

        flippedCards.add(flipView);
        flipView.flipTheView();
        lastFlipTime = System.currentTimeMillis();

        // The first card only records its value; the comparison waits for the second.
        if (flippedCards.size() == 1) {
            firstCardValue = cardValue;

        } else if (flippedCards.size() == 2) {
            // The second card schedules the comparison 1000 ms later, so the player can see both
            // faces before they vanish or turn back.
            final Activity activity = this;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The delayed check may run after the activity is finishing or after onDestroy
                    // has nulled flippedCards, so it stops in either case.
                    if (activity.isFinishing()) {
                        return;
                    }

                    if (flippedCards == null) {
                        return;
                    }

                    // Equal values: both cards lose their click listeners, slide out via popCard,
                    // and cardsRemaining drops by 2; after the 12th match it reaches 0 and the
                    // game ends.
                    if (firstCardValue == cardValue) {
                        SoundAlerts.playSound(activity, R.raw.match);
                        for (int i = 0; i < flippedCards.size(); i++) {
                            EasyFlipView flipView = (EasyFlipView) flippedCards.get(i);
                            flipView.setOnClickListener(null);
                            popCard(flipView);
                        }

                        flippedCards.clear();
                        cardsRemaining -= 2; // the two matched cards are removed

                        if (cardsRemaining <= 0) {
                            // game over
                            endGame();
                        }

                    } else {
                        // Unequal values: both cards are turned back face down, which makes them
                        // selectable again.
                        for (int i = 0; i < flippedCards.size(); i++) {
                            EasyFlipView flipView = (EasyFlipView) flippedCards.get(i);
                            if (flipView.isBackSide()) {
                                flipView.flipTheView();
                            }
                        }

                        flippedCards.clear();
                    }

                    // Cleared so the next first card sets a fresh value.
                    firstCardValue = 0;
                }
            }, 1000);
        }

        // Every accepted flip is counted, two per pair, and each one costs a point in endGame.
        flipCount++;
        flipsLabel.setText(String.format(Locale.getDefault(), "%d", flipCount));
    }

    /**
     * Reached from the last match or from the timer's onFinish; it stops the timer, computes the
     * score and sends it to the server.
     */
    private void endGame() {
        Log.d(TAG, "Ending game...");

        // this prevents this method being called twice
        if (!gameRunning) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        gameRunning = false;

        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }

        // Elapsed ms is clamped to at least 1000, then truncated to seconds, e.g. 65,400 ms gives
        // 65 s.
        elapsedSeconds = SystemClock.elapsedRealtime() - startTime;
        if (elapsedSeconds < 1000) {
            elapsedSeconds = 1000;
        }

        elapsedSeconds /= 1000;

        // the base score is a sixth of GAME_DURATION minus the seconds elapsed and the flips made
        score = (int) (GAME_DURATION / 6 - elapsedSeconds - flipCount);
        // Example: 120 s and 40 flips give 150 - 120 - 40 = -10, clamped to 0. The pair bonus then
        // adds 12 for a full clear, or 4 if the timer ends with 16 cards left.
        if (score < 0) {
            score = 0;
        }

        // also add one point for each matched pair
        score += (24 - cardsRemaining) / 2;

        // notify server of result
        progressIndicator.show();
        // The reply arrives as a ResponseEvent in onEventMainThread, which dismisses this progress
        // indicator and shows the summary.
        RestClient.getInstance().send(new AddMiniGameScoreRequest(2, score, elapsedSeconds));

        // Preloads an interstitial so proceedAfterSummary can find one loaded.
        adManager.cacheInterstitial(this);
    }

    /**
     * Deals 24 cards, four of each value 1 to 6, so every value forms exactly two pairs. Each
     * card's listener captures its value for onCardSelected.
     */
    private void dealCards() {
        List<Integer> cards = new ArrayList<>(24);

        cards.add(1); // chicken
        cards.add(1); // chicken
        cards.add(1); // chicken
        cards.add(1); // chicken

        cards.add(2); // booster
        cards.add(2); // booster
        cards.add(2); // booster
        cards.add(2); // booster

        cards.add(3); // pumpkins

        cards.add(3); // pumpkins
        cards.add(3); // pumpkins
        cards.add(3); // pumpkins

        cards.add(4); // berries
        cards.add(4); // berries
        cards.add(4); // berries
        cards.add(4); // berries

        cards.add(5); // scarecrow
        cards.add(5); // scarecrow
        cards.add(5); // scarecrow
        cards.add(5); // scarecrow

        cards.add(6); // tractor
        cards.add(6); // tractor
        cards.add(6); // tractor
        cards.add(6); // tractor

        Collections.shuffle(cards);
        Collections.shuffle(cards);
        Collections.shuffle(cards);

        // locate grid view
        GridLayout gridView = findViewById(R.id.grid_view);
        // Clears the previous game's cards when a replay deals again.
        gridView.removeAllViews();

        for (int i = 0; i < cards.size(); i++) {
            final int cardValue = cards.get(i);

            // inflate item view
            final EasyFlipView itemView = (EasyFlipView) LayoutInflater.from(this).inflate(R.layout.mini_game_card_item, gridView, false);
            resizeCard(itemView);
            // Flips happen only through onCardSelected, so its guards and pair logic control every
            // turn.
            itemView.setFlipOnTouch(false); // this is handled manually

            ImageView typeImage = itemView.findViewById(R.id.type_image);

            // The value only chooses the picture; matching compares the values.
            switch (cardValue) {
                case 1:
                    typeImage.setImageResource(R.drawable.chicken);
                    break;

                case 2:
                    typeImage.setImageResource(R.drawable.booster);
                    break;

                case 3:
                    typeImage.setImageResource(R.drawable.crop_pumpkins);
                    break;

                case 4:
                    typeImage.setImageResource(R.drawable.crop_berries);
                    break;

                case 5:
                    typeImage.setImageResource(R.drawable.shop_scarecrow);
                    break;

                case 6:
                    typeImage.setImageResource(R.drawable.upgrade_tractor);
                    break;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardSelected(v, cardValue);
                }
            });

            gridView.addView(itemView);
        }
    }

    /**
     * The label shows time elapsed since startTime, not time remaining, as MM:SS, e.g. 75 s shows
     * "01:15". onFinish fires after GAME_DURATION seconds and ends the game.
     */
    private void startTimer() {

        // create timer
        gameTimer = new CountDownTimer(GAME_DURATION * 1000 /* ms */, 1000) {

            public void onTick(long millisUntilFinished) {

                long elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
                long elapsedMinutes = elapsedSeconds / 60;
                elapsedSeconds = elapsedSeconds % 60;

                timeLabel.setText(String.format(Locale.getDefault(), "%02d:%02d", elapsedMinutes, elapsedSeconds));
            }

            public void onFinish() {
                endGame();
            }
        }.start();
    }

    /**
     * Closes the activity only when the player confirms the exit dialog.
     */
    private void onExitConfirmed(Boolean result) {
        if (result) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // During a game, back asks for confirmation; otherwise it behaves as usual.
        if (gameRunning) {
            ViewUtils.showConfirmDialog(
                    this,
                    R.drawable.minigame_icon,
                    getString(R.string.exit_mini_game_title),
                    getString(R.string.exit_mini_game_desc),
                    0,
                    this::onExitConfirmed);

        } else {
            gameRunning = false;
            super.onBackPressed();
        }
    }

    /**
     * Sets up the toolbar, the ad manager and the label views, then shows the intro dialog; the
     * game itself starts from the intro's start button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.mini_game_two_activity);

        // customize toolbar
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_gold)));
        }

        // init ad manager
        adManager = CyteTecApplication.getAdvertManager();
        adManager.initialize(this, this::onAdResult);

        // create progress indicator
        progressIndicator = new ProgressDialogHelper(this);

        // init fields
        gameRunning = false;
        replayRequested = false;
        adShowing = false;

        // locate views
        timeLabel = findViewById(R.id.time);
        flipsLabel = findViewById(R.id.flips);

        // display intro dialog
        showIntro();
    }

    /**
     * Nulling flippedCards makes a pending pair check return early, and cancelling the timer keeps
     * onFinish from calling endGame after destruction.
     */
    @Override
    protected  void onDestroy() {

        if (flippedCards != null) {
            flippedCards.clear();
            flippedCards = null;
        }

        if (introDialog != null) {
            introDialog.dismiss();
            introDialog = null;
        }

        if (summaryDialog != null) {
            summaryDialog.dismiss();
            summaryDialog = null;
        }

        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }

        adManager.release();

        super.onDestroy();
    }

    /**
     * After an interstitial completes, flow continues to promptReady; the sticky event is removed
     * so it is not delivered again.
     */
    @SuppressWarnings("unused")
    public void onEvent(AdvertCompletedEvent eventArgs) {
        promptReady();
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(eventArgs);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent eventArgs) {

        // Only the score response is handled here. On failure the activity finishes; on success
        // the summary uses the elapsedSeconds that endGame stored.
        if (eventArgs.getAction() == RequestAction.ADD_MINI_GAME_SCORE) {
            progressIndicator.dismiss();

            if (eventArgs.isSuccess()) {
                // show summary
                AddMiniGameScoreResponse response = (AddMiniGameScoreResponse) eventArgs.getData();
                showSummary(elapsedSeconds, response.getTokens(), response.getUserHighScore(), response.getDailyHighScore(), response.getAllTimeHighScore());

            } else {
                finish();
            }

            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(eventArgs);
        }
    }

    /**
     * The banner is hidden while paused and shown again in onResume.
     */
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

    /**
     * Slides the card down by its own height and fades it over 800 ms, then makes it INVISIBLE
     * rather than GONE so the other cards in the grid keep their positions.
     */
    public void popCard(final View cardView) {
        cardView.animate()
                .translationY(cardView.getHeight())
                .alpha(0)
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cardView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Yes starts a new game; no closes the activity.
     */
    private void onReadyAnswer(Boolean result) {
        if (result) {
            replayRequested = false;

            // prepare and start game
            startGame();
        } else {
            finish();
        }
    }

    /**
     * Only a replay request leads to the ready question; an exit or a cancelled summary closes the
     * activity.
     */
    private void promptReady() {
        if (isFinishing()) {
            return;
        }

        if (replayRequested) {
            ViewUtils.showConfirmDialog(
                    this,
                    R.drawable.minigame_icon,
                    getString(R.string.game_ready_question),
                    null,
                    0,
                    this::onReadyAnswer);

        } else {
            finish();
        }
    }

    /**
     * Caches an interstitial after initialization, whatever the result.
     */
    private void onAdResult(Boolean success) {
        adManager.cacheInterstitial(this);
    }

    /**
     * An ad is shown only if the score is above 5, an interstitial is loaded, and either the
     * previous summary showed no ad or 120 s have passed since the last one. After showing an ad
     * it returns and waits for AdvertCompletedEvent. Example: score 12 with an ad shown 60 s
     * earlier and adShowing still true goes straight to promptReady.
     */
    private void proceedAfterSummary() {
        if (score > 5) {
            if (!adShowing || lastAdTime < (System.currentTimeMillis() / 1000) - (120 /* secs */)) {
                if (adManager.isInterstitialLoaded()) {
                    adManager.showInterstitial(this);
                    lastAdTime = System.currentTimeMillis() / 1000;
                    adShowing = true;
                    return;
                }
            }
        }

        adShowing = false;
        promptReady();
    }

    /**
     * Cancelling the intro closes the activity; the start button begins the game.
     */
    private void showIntro() {

        introDialog = new Dialog(this, R.style.TransparentDialog);
        introDialog.setContentView(R.layout.mini_game_two_intro_dialog);
        introDialog.setCanceledOnTouchOutside(true);
        introDialog.setCancelable(true);

        // configure cancel listener
        introDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                introDialog.dismiss();
                finish();
            }
        });

        View startButton = introDialog.findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introDialog.dismiss();
                startGame();
            }
        });

        // display dialog
        introDialog.show();
        ShowEventDialogs.maximizeDialog(introDialog);
    }

    /**
     * Shows the summary. Points come from the score field, while time and high scores come from
     * the arguments.
     */
    private void showSummary(
            long elapsedSeconds,
            int tokens,
            int userHighScore,
            int dailyHighScore,
            int allTimeHighScore) {

        if (isFinishing()) {
            return;
        }

        // play sound
        SoundAlerts.playSoundWithoutVibration(this, R.raw.mini_game_complete);

        summaryDialog = new Dialog(this, R.style.TransparentDialog);
        summaryDialog.setContentView(R.layout.mini_game_one_summary_dialog);
        summaryDialog.setCanceledOnTouchOutside(true);
        summaryDialog.setCancelable(true);

        // configure cancel listener
        summaryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                summaryDialog.dismiss();
                proceedAfterSummary();
            }
        });

        // show score and tokens with animation
        TextView pointsView = summaryDialog.findViewById(R.id.points);
        animateCounter(0, score, pointsView);

        TextView tokensView = summaryDialog.findViewById(R.id.tokens);
        animateCounter(0, tokens, tokensView);

        // set time
        long seconds = elapsedSeconds;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        ((TextView) (summaryDialog.findViewById(R.id.time)))
                .setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));

        //set high score
        ((TextView) (summaryDialog.findViewById(R.id.high_score_user)))
                .setText(String.format(Locale.getDefault(), "%02d", userHighScore));
        ((TextView) (summaryDialog.findViewById(R.id.high_score_daily)))
                .setText(String.format(Locale.getDefault(), "%02d", dailyHighScore));
        ((TextView) (summaryDialog.findViewById(R.id.high_score_all_time)))
                .setText(String.format(Locale.getDefault(), "%02d", allTimeHighScore));

        View starView = summaryDialog.findViewById(R.id.star);
        TextView descView = summaryDialog.findViewById(R.id.description);

        // set star and description
        if (score > allTimeHighScore) {
            starView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(R.string.beaten_high_score_all_time);

        } else if (score > dailyHighScore) {
            starView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(R.string.beaten_high_score_daily);

        } else if (score > userHighScore) {
            starView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(R.string.beaten_high_score_user);
        }

        // Stays false when the dialog is cancelled, so a cancel ends like exit; the replay button
        // sets it to true first.
        replayRequested = false;
        final Activity activity = this;

        // replay game button
        View replayButton = summaryDialog.findViewById(R.id.replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);
                summaryDialog.dismiss();
                replayRequested = true;
                proceedAfterSummary();
            }
        });

        // leaderboard button
        View leaderboardButton = summaryDialog.findViewById(R.id.leaderboard);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);

                // Opens the leaderboard for game 2 and leaves the summary open behind it.
                Intent intent = new Intent(activity, MiniGameLeaderboardActivity.class);
                intent.putExtra("EXTRA_GAME_ID", 2);
                startActivity(intent);
            }
        });

        // exit game button
        View exitButton = summaryDialog.findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);
                summaryDialog.dismiss();
                replayRequested = false;
                proceedAfterSummary();
            }
        });

        // display dialog
        summaryDialog.show();
        ShowEventDialogs.maximizeDialog(summaryDialog);
    }

    /**
     * Resets all per-game state for the first game and for replays, then starts the timer and
     * deals fresh cards.
     */
    private void startGame() {
        Log.d(TAG, "Starting game...");

        gameRunning = true;
        startTime = SystemClock.elapsedRealtime();
        flippedCards = new ArrayList<>(2);
        cardsRemaining = 24;
        score = 0;
        flipCount = 0;
        lastFlipTime = 0;
        flipsLabel.setText(String.format(Locale.getDefault(), "%d", flipCount));

        // start timer
        startTimer();

        // deal cards
        dealCards();
    }

    /**
     * Counts a TextView from valueStart to end over 1000 ms, showing each step padded to at least
     * two digits.
     */
    public void animateCounter(final int valueStart, final int end, final TextView tv) {

        // setting values
        ValueAnimator animator = ValueAnimator.ofInt(valueStart, end);

        // setting duration
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv.setText(String.format(Locale.getDefault(), "%02d", animation.getAnimatedValue()));
            }
        });

        // starting animation
        animator.start();
    }
}
