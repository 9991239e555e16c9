/*
 * Turns pending show events stored in the database into full-screen feedback dialogs.
 * processShowEvents reads the stored list, picks a show method by each entry's action type, and
 * passes it the entry's numeric id or its name string as payload. Each entry is then deleted,
 * whether or not a dialog appeared. Most dialogs come from createDialog, which applies the
 * FeedbackDialog style and swipe-to-dismiss, and most play a sound once shown. Power cards are
 * drained from their own store and shown one after another on Handler delays. The level-up dialog
 * gets delayed confetti and stays non-cancelable for five seconds.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.StickerBoostEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.farm.model.CardStack;
import app.farm.model.ConfigValue;
import app.farm.model.PendingAction;
import app.farm.model.PowerCard;
import app.farm.model.StickerMessage;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import sound.SoundAlerts;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import de.greenrobot.event.EventBus;

import app.cytetec.FarmState;
import app.cytetec.SocialHelper;
import app.cytetec.StringUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ShowEventDialogs {

    private static final String LOG_TAG = "y5";

    /**
     * Expects data split by ";XWX;" into at least five fields, in this order: verified flag ("1"
     * means verified), boost minutes, sender user id, sender name and message. Fields past the
     * fifth are ignored. Example: "1;XWX;15;XWX;42;XWX;x;XWX; " gives verified, 15 minutes, user
     * 42, sender "x" and an empty message.
     */
    private static void showStickerReceived(Activity activity, int stickerGroup, String data) {
        String from = "";
        String message = "";
        int minuteBoost = 0;
        int userId = 0;
        boolean isVerified = false;

        String[] params = data.split(";XWX;");
        // With fewer than five fields the defaults stay in place (empty sender and message, 0
        // boost, id 0, unverified), and the sticker is still shown.
        if (params.length < 5) {
            Log.e(LOG_TAG, "stickerReceived: Invalid data: " + data);
        } else {
            isVerified = params[0].equals("1");
            try {
                // A field that fails to parse leaves its default of 0 and is logged. A 0 boost
                // then skips the badge and the boost event below.
                minuteBoost = Integer.parseInt(params[1]);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "Unable to parse minute: " + data);
            }
            try {
                userId = Integer.parseInt(params[2]);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "Unable to parse userid: " + data);
            }
            from = params[3];
            message = params[4];
            // A message of a single space counts as no message.
            if (message.equals(" ")) {
                message = "";
            }
        }
        // The timestamp is StringUtils.now() narrowed to int.
        StickerMessage sticker = new StickerMessage(stickerGroup, message, userId, from, isVerified, (int) StringUtils.now());
        sticker.show(activity);

        // The minute value only gates the boost. Only the sticker group is passed to setBadge.
        if (minuteBoost > 0) {
            CyteTecApplication.getSession().farm.setBadge(stickerGroup);
            EventBus.getDefault().post(new StickerBoostEvent());
        }

        // The sound plays whether or not a boost was applied.
        SoundAlerts.playSound(activity, R.raw.sticker);
    }

    private static void showSuperThumb(Activity activity) {
        Dialog dialog = createDialog(activity, R.layout.feedback_super_thumb);
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.low_key_success);
    }

    /**
     * Only positions 1 to 3 show the dialog. Any other position returns after building the dialog,
     * so nothing is shown and no sound plays.
     */
    private static void showTeamWon(Activity activity, int position) {
        Dialog dialog = createDialog(activity, R.layout.feedback_team_won);
        TextView clap = dialog.findViewById(R.id.clap);
        // Five copies of the same code point, separated by spaces.
        clap.setText(String.format("%s %s %s %s %s", new String(Character.toChars(128079)), new String(Character.toChars(128079)), new String(Character.toChars(128079)), new String(Character.toChars(128079)), new String(Character.toChars(128079))));
        TextView rankText = dialog.findViewById(R.id.position);
        if (position == 1) {
            rankText.setText(R.string.first_place);
        } else if (position == 2) {
            rankText.setText(R.string.second_place);
        } else if (position == 3) {
            rankText.setText(R.string.third_place);
        } else {
            return;
        }
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.victory);
    }

    /**
     * The amount is formatted with the default locale, so digit shapes follow the device's locale.
     */
    public static void showFeathers(Activity activity, int amount) {
        Dialog dialog = createDialog(activity, R.layout.feedback_feathers);
        TextView textView = dialog.findViewById(R.id.tokens);
        textView.setText(String.format(Locale.getDefault(), "%d", amount));
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.eggs_received);
    }

    private static void showTopDaily(Activity activity, int amount) {
        Dialog dialog = createDialog(activity, R.layout.feedback_top_daily);
        TextView textView = dialog.findViewById(R.id.credits);
        // The daily_top_won resource is used as a format string with the amount inserted.
        textView.setText(String.format(Locale.getDefault(), activity.getString(R.string.daily_top_won), amount));
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.feedback_won1);
    }

    private static void showTournamentWon(Activity activity, int position) {
        Dialog dialog = createDialog(activity, R.layout.feedback_tournament_won);

        TextView rankText = dialog.findViewById(R.id.position);
        // Only first place makes the crown view visible; positions outside 1 to 3 return without
        // showing anything.
        if (position == 1) {
            rankText.setText(R.string.first_place);
            View crown = dialog.findViewById(R.id.winner);
            crown.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            rankText.setText(R.string.second_place);
        } else if (position == 3) {
            rankText.setText(R.string.third_place);
        } else {
            return;
        }

        dialog.show();

        SoundAlerts.playSound(activity, R.raw.victory);
    }

    private static void showWonRaffle(Activity activity, int credits) {
        Dialog dialog = createDialog(activity, R.layout.feedback_won_raffle);
        TextView creditsView = dialog.findViewById(R.id.credits);
        creditsView.setText(String.format(Locale.getDefault(), "%d", credits));
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.won_raffle);
    }

    /**
     * The seconds string is turned into whole minutes by integer division, so "150" shows 2. A
     * string that is not a number is logged and shows 0.
     */
    private static void showBoostReward(Activity activity, int amount, String seconds) {
        Dialog dialog = createDialog(activity, R.layout.feedback_boost_reward);

        int mins = 0;
        try {
            int secs = Integer.parseInt(seconds);
            mins = secs / 60;
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Ignoring invalid seconds string: " + seconds);
        }
        TextView minutes = dialog.findViewById(R.id.duration);
        minutes.setText(String.format(Locale.getDefault(), "%d", mins));
        TextView speed = dialog.findViewById(R.id.speed);
        speed.setText(String.format(Locale.getDefault(), "%d", amount));

        final ImageView image = dialog.findViewById(R.id.image);

        // Slides the image 70 pixels along X, starting 500 ms after start() and taking 2500 ms.
        ObjectAnimator animation = ObjectAnimator.ofFloat(image, "translationX", 70f);
        animation.setStartDelay(500);
        animation.setDuration(2500);
        animation.start();

        dialog.show();

        SoundAlerts.playSound(activity, R.raw.boost_active);
    }

    private static void showBattleWon(Activity activity, int credits) {
        Dialog dialog = createDialog(activity, R.layout.feedback_battle_won);
        // The credits box stays in its layout default state unless credits is positive.
        if (credits > 0) {
            final View crWrapper = dialog.findViewById(R.id.credits_box);
            crWrapper.setVisibility(View.VISIBLE);
            TextView creditsView = dialog.findViewById(R.id.credits);
            creditsView.setText(String.format(Locale.getDefault(), "%d", credits));
        }
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.victory);
    }

    private static void showBrokeHighScore(Activity activity) {
        Dialog dialog = createDialog(activity, R.layout.feedback_broke_high_score);
        TextView creditsView = dialog.findViewById(R.id.credits);
        // The credit amount comes from the config value "high_score_credits", not from the event.
        creditsView.setText(String.format(Locale.getDefault(), "%d", ConfigValue.getConfigValue("high_score_credits")));
        TextView clap = dialog.findViewById(R.id.clap);
        clap.setText(String.format("%s %s %s", new String(Character.toChars(127881)), new String(Character.toChars(127881)), new String(Character.toChars(127881))));
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.victory);
    }

    private static void showChallengeWon(Activity activity, int amount, String challengeName) {
        Dialog dialog = createDialog(activity, R.layout.feedback_challenge_won);

        TextView credits = dialog.findViewById(R.id.credits);
        credits.setText(String.format(Locale.getDefault(), "%d", amount));

        TextView name = dialog.findViewById(R.id.name);
        name.setText(String.format(Locale.getDefault(), activity.getString(R.string.challenge_won_desc), challengeName));

        dialog.show();

        SoundAlerts.playSound(activity, R.raw.victory);
    }

    /**
     * Inflates with a null root because the view gets its parent only through setContentView.
     * Dialogs made here can be cancelled with back or an outside touch, and dismissed with a
     * horizontal swipe.
     */
    private static Dialog createDialog(Activity activity, int resId) {
        Dialog dialog = new Dialog(activity, R.style.FeedbackDialog);
        View view = LayoutInflater.from(activity).inflate(resId, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        attachDismissListener(activity, dialog, view);
        return dialog;
    }

    /**
     * Shared by several action types in processShowEvents, each passing its action id as the
     * amount.
     */
    private static void showCredits(Activity activity, int amount) {
        Dialog dialog = createDialog(activity, R.layout.feedback_credits);
        TextView creditsView = dialog.findViewById(R.id.credits);
        creditsView.setText(String.format(Locale.getDefault(), "%d", amount));
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.eggs_received);
    }

    private static void showDailyTopMiniGame(Activity activity, int credits) {
        Dialog dialog = createDialog(activity, R.layout.feedback_daily_top_mini_game);
        TextView creditsView = dialog.findViewById(R.id.credits);
        creditsView.setText(String.format(Locale.getDefault(), activity.getString(R.string.daily_top_won), credits));
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.feedback_won2);
    }

    private static void showDisasterLoss(Activity activity, int tons) {
        Dialog dialog = createDialog(activity, R.layout.feedback_disaster_loss);
        TextView lost = dialog.findViewById(R.id.tons);
        // A minus sign is put before the amount, so tons 5 shows "-5". This dialog plays no sound.
        lost.setText(String.format(Locale.getDefault(), "-%d", tons));
        TextView smile = dialog.findViewById(R.id.smile);
        smile.setText(String.format("%s", new String(Character.toChars(128555))));
        dialog.show();
    }

    private static void showFacebookPage(Activity activity, String text) {
        Dialog dialog = createDialog(activity, R.layout.feedback_facebook_page);
        TextView message = dialog.findViewById(R.id.message);
        // An empty or missing text keeps the message the layout already has.
        if (!StringUtils.isEmpty(text)) {
            message.setText(text);
        }
        View facebook = dialog.findViewById(R.id.button);
        facebook.setOnClickListener(v -> openFacebook(activity, v));
        dialog.show();
    }

    /**
     * Players below level 2 see nothing. A missing farm state does not block the dialog.
     */
    private static void showFastForward(Activity activity, int minutes, String text) {
        Dialog dialog = createDialog(activity, R.layout.feedback_fast_forward);

        FarmState state = CyteTecApplication.getSession().farm;
        // Because the level check comes first, consumeReceivedFfMinutes is never called for a
        // player below level 2.
        if (state != null && state.getLevel() < 2) {
            return;
        }

        if (StringUtils.isEmpty(text)) {
            // Without a message, the minutes come from the stored value
            minutes = AppPrefs.ReceivedFfMinutes.consumeReceivedFfMinutes(activity);
            // If the stored value is 0 there is nothing to report, and the dialog is not shown.
            if (minutes == 0) {
                return;
            }
        } else {
            TextView message = dialog.findViewById(R.id.message);
            message.setText(text);
            message.setVisibility(View.VISIBLE);
        }
        // When text was given, the passed minutes are used; a value of 0 or less leaves the
        // layout's minutes text as it is.
        if (minutes > 0) {
            TextView mins = dialog.findViewById(R.id.minutes);
            mins.setText(String.format(Locale.getDefault(), "%d", minutes));
        }
        dialog.show();
    }

    public static void showFirstPlot(Activity activity, int plotNumber) {
        Dialog dialog = createDialog(activity, R.layout.feedback_first_plot);
        TextView message = dialog.findViewById(R.id.message);
        // The plot number is inserted into the first_plot format string.
        message.setText(String.format(activity.getString(R.string.first_plot), plotNumber));
        dialog.show();
    }

    private static void showBoosterBunny(Activity activity) {
        Dialog dialog = createDialog(activity, R.layout.feedback_booster_bunny);
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.low_key_success);
    }

    /**
     * Expects rewards as comma-separated "type=amount" pairs. A piece without exactly one '=' is
     * skipped silently, and one with a non-numeric part is logged and skipped. The dialog is shown
     * even when nothing parses, with an empty list.
     */
    private static void showInstantRewards(Activity activity, String rewards) {
        // Holds one parsed pair from the rewards string.
        class InstantReward {
            int type;
            int amount;
        }

        String[] rewardsArray = rewards.split(",");
        List<InstantReward> rewardsList = new ArrayList<>();

        for (String reward : rewardsArray) {
            InstantReward instantReward = new InstantReward();
            String[] rewardArray = reward.split("=");
            if (rewardArray.length == 2) {
                try {
                    instantReward.type = Integer.parseInt(rewardArray[0]);
                    instantReward.amount = Integer.parseInt(rewardArray[1]);
                    rewardsList.add(instantReward);
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, "Ignoring invalid reward string: " + reward);
                }
            }
        }
        Dialog dialog = createDialog(activity, R.layout.feedback_instant_reward);
        LinearLayout cardsList = dialog.findViewById(R.id.rewards);
        cardsList.removeAllViews();
        for (int i = 0; i < rewardsList.size(); i++) {
            InstantReward instantReward = rewardsList.get(i);
            View cardView = LayoutInflater.from(activity).inflate(R.layout.instant_reward_item, cardsList, false);
            TextView name = cardView.findViewById(R.id.name);
            TextView desc = cardView.findViewById(R.id.desc);
            ImageView image = cardView.findViewById(R.id.image);
            name.setText(PowerCard.nameForType(activity, instantReward.type));
            image.setImageResource(PowerCard.imageForType(instantReward.type));

            // The amount is treated as seconds and divided as integers before rounding. Example:
            // "3=7200,4=900" shows "2 hours" and then "15 minutes"; 5400 shows 1 hour; exactly
            // 3600 picks the singular "hour".
            int hours = Math.round(instantReward.amount / 3600);
            int minutes = Math.round(instantReward.amount / 60);
            if (hours > 0) {
                desc.setText(String.format(Locale.getDefault(), "%d %s", hours, activity.getString((hours == 1) ? R.string.hour : R.string.hours)));
            } else {
                desc.setText(String.format(Locale.getDefault(), "%d %s", minutes, activity.getString(R.string.minutes)));
            }
            cardsList.addView(cardView);
        }
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.low_key_success);
    }

    /**
     * This is run from delayed Handler callbacks, so the activity may be finishing by then; in
     * that case nothing is shown.
     */
    private static void showPowerCardReceived(Activity activity, final CardStack cardStack) {
        if (activity.isFinishing()) {
            return;
        }

        Dialog dialog = createDialog(activity, R.layout.feedback_power_card_received);
        TextView cardName = dialog.findViewById(R.id.card_name);
        TextView cardDescription = dialog.findViewById(R.id.card_description);
        ImageView cardImageView = dialog.findViewById(R.id.card_image);
        TextView cardCountView = dialog.findViewById(R.id.card_counter);
        cardName.setText(PowerCard.nameForType(activity, cardStack.getCardType()));
        cardDescription.setText(PowerCard.descriptionForType(activity, cardStack.getCardType()));
        cardImageView.setImageResource(PowerCard.imageForType(cardStack.getCardType()));
        // The background, name and description colors all come from the card type.
        dialog.findViewById(R.id.card_click).setBackgroundResource(PowerCard.backgroundForType(cardStack.getCardType()));
        cardName.setBackgroundColor(PowerCard.colorForType(activity, cardStack.getCardType()));
        cardDescription.setBackgroundColor(PowerCard.colorForType(activity, cardStack.getCardType()));
        // The counter is shown only for stacks of more than one card.
        if (cardStack.getCount() > 1) {
            cardCountView.setText(String.format(Locale.getDefault(), "%d", cardStack.getCount()));
            cardCountView.setVisibility(View.VISIBLE);
        }
        dialog.show();
        SoundAlerts.playSound(activity, R.raw.card_received);
    }

    private static void fireConfetti(Dialog dialog, KonfettiView konfettiView, Point size) {
        if (dialog.isShowing()) {
            konfettiView.build().addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(3000L)
                    .addShapes(Shape.RECT, Shape.CIRCLE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, size.x + 50f, -50f, -50f)
                    .streamFor(300, 6000L);
        }
    }

    /**
     * Copies the window's current attributes, widens them to fill the screen, and applies them
     * after show().
     */
    public static void maximizeDialog(android.app.Dialog dialog) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        params.copyFrom(layoutParams);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Reads the received cards and clears their store before anything is shown, so each card is
     * shown at most once.
     */
    private static void showPendingPowerCards(final Activity activity) {
        long delay = 0;

        List<CardStack> cardList = Database.CardReceivedStore.getList();
        Database.CardReceivedStore.removeAll();
        if (cardList != null && cardList.size() > 0) {
            for (final CardStack cardStack : cardList) {
                // Cards of type 7 are skipped below level 3; with no farm state they are still
                // shown.
                if (cardStack.getCardType() == 7) {
                    FarmState state = CyteTecApplication.getSession().farm;
                    if (state != null && state.getLevel() < 3) {
                        continue;
                    }
                }
                // The delay grows only for cards that are scheduled, so skipped cards leave no
                // gap. Three shown cards appear at 0, 750 and 1500 ms. new Handler() uses the
                // calling thread's Looper, so this must run on a thread that has one.
                new Handler().postDelayed(() -> showPowerCardReceived(activity, cardStack), delay);
                delay += 750;
            }
        }
    }

    /**
     * Used by the level-up dialog after its locked period: it restores back-button cancel and adds
     * the swipe listener.
     */
    private static void makeDismissable(Dialog dialog, Activity activity, View view) {
        dialog.setCancelable(true);
        attachDismissListener(activity, dialog, view);
    }

    /**
     * The action id carries the numeric payload (an amount, position, level, plot number or
     * sticker group), and the action name carries the text payload.
     */
    public static void processShowEvents(Activity activity) {
        List<PendingAction> eventList = Database.ShowEventStore.getList();
        for (int i = 0; i < eventList.size(); i++) {
            PendingAction showEvent = eventList.get(i);
            switch (showEvent.getActionType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 9:
                    showCredits(activity, showEvent.getActionId());
                    break;
                case 5:
                    showTopDaily(activity, showEvent.getActionId());
                    break;
                case 6:
                    showFirstPlot(activity, showEvent.getActionId());
                    break;
                case 7:
                    showLevelUp(activity, showEvent.getActionId());
                    break;
                case 8:
                    // Ignores this entry's fields and drains the whole power card store.
                    showPendingPowerCards(activity);
                    break;
                case 14:
                    showDailyTopMiniGame(activity, showEvent.getActionId());
                    break;
                case 15:
                    showSuperThumb(activity);
                    break;
                case 16:
                    showBoosterBunny(activity);
                    break;
                case 17:
                    showInstantRewards(activity, showEvent.getActionName());
                    break;
                case 18:
                    showWonRaffle(activity, showEvent.getActionId());
                    break;
                case 19:
                    showChallengeWon(activity, showEvent.getActionId(), showEvent.getActionName());
                    break;
                case 20:
                    showTeamWon(activity, showEvent.getActionId());
                    break;
                case 21:
                    showBrokeHighScore(activity);
                    break;
                case 22:
                    showBoostReward(activity, showEvent.getActionId(), showEvent.getActionName());
                    break;
                case 23:
                    showStickerReceived(activity, showEvent.getActionId(), showEvent.getActionName());
                    break;
                case 24:
                    showBattleWon(activity, showEvent.getActionId());
                    break;
                case 25:
                    showTournamentWon(activity, showEvent.getActionId());
                    break;
                case 26:
                    showDisasterLoss(activity, showEvent.getActionId());
                    break;
                case 27:
                    showFacebookPage(activity, showEvent.getActionName());
                    break;
                case 28:
                    showFastForward(activity, showEvent.getActionId(), showEvent.getActionName());
                    break;
                // Unknown types are only logged, then deleted like any other entry.
                default:
                    Log.e(LOG_TAG, "Unhandled Show Event - Ignoring it " + showEvent.getActionType());
                    break;
            }
            // Remove the handled event from the store
            Database.ShowEventStore.delete(showEvent);
        }
    }

    /**
     * Built without createDialog, so at first it has no swipe listener.
     */
    private static void showLevelUp(Activity activity, int level) {
        Dialog dialog = new Dialog(activity, R.style.FeedbackDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.feedback_levelup, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        TextView message = dialog.findViewById(R.id.level);
        message.setText(String.format(Locale.getDefault(), "%d", level));
        TextView credits = dialog.findViewById(R.id.eggs);
        credits.setText(String.format(Locale.getDefault(), "%d", ConfigValue.getConfigValue("credits_per_level")));
        dialog.show();

        SoundAlerts.playSound(activity, R.raw.levelup);

        // The display width sets how far the confetti emitter reaches.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final KonfettiView konfettiView = dialog.findViewById(R.id.konfettiView);
        // Confetti starts 600 ms after the dialog appears.
        new Handler().postDelayed(() -> fireConfetti(dialog, konfettiView, size), 600);
        // Set after show(), this overrides the earlier setCancelable(true), so for the next 5000
        // ms neither back nor an outside touch closes the dialog.
        dialog.setCancelable(false);
        new Handler().postDelayed(() -> makeDismissable(dialog, activity, view), 5000);
        // The rate-app check runs right away, while the level-up dialog is still showing.
        RateAppDialog.checkRateAppAlert(activity);
    }

    /**
     * Horizontal flings on the root view dismiss the dialog in either direction; the super calls
     * run the base class's empty hooks.
     */
    private static void attachDismissListener(Activity activity, Dialog dialog, View view) {
        view.setOnTouchListener(new SwipeDismissListener(activity) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                dialog.dismiss();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                dialog.dismiss();
            }
        });
    }

    private static void openFacebook(Activity activity, View v) {
        SocialHelper.openFacebookPage(activity);
    }

}
