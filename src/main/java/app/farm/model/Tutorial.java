package app.farm.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.List;

import app.cytetec.Plot;
import app.events.TutorialRefreshEvent;
import app.realm.migrations.AppPrefs;
import de.greenrobot.event.EventBus;
import events.MarketRefreshEvent;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * The interactive tutorial of a new game. Its step is kept in AppPrefs.InteractiveTutorial. Each
 * step waits for one thing: a tap on the farmer (TAP), a tap on the market hint (MARKET), the plots
 * showing what the step asks for (PLOTS, checked whenever they are updated or loaded: see
 * plotsReady), the farm being shown (AUTO), or the screen of the step being opened (SCREEN,
 * advanced by advanceIfCurrent). The texts are the tutorial_step_N (farm) and tutorial_market_N
 * (market) strings.
 */
public class Tutorial {
    private static final int AUTO = 0;
    private static final int TAP = 1;
    private static final int MARKET = 2;
    private static final int PLOTS = 3;
    private static final int SCREEN = 4;

    /** What each step waits for, by step. */
    private static final int[] STEPS = {
            TAP, TAP, TAP, TAP, TAP, TAP,                       // 0-5 introduction
            PLOTS, PLOTS, PLOTS, PLOTS, PLOTS, PLOTS, PLOTS,    // 6-9 plow, 10-12 sow
            TAP, TAP, TAP, PLOTS,                               // 13-15 sowing and growing, 16 sow
            SCREEN,                                             // 17 fertilizer
            PLOTS, PLOTS, TAP, TAP,                             // 18 ripe, 19 harvest, 20-21 tips
            MARKET,                                             // 22 go to the market
            SCREEN, SCREEN,                                     // 23 market, 24 first sale
            MARKET, MARKET,                                     // 25-26 market hints
            SCREEN, SCREEN,                                     // 27 graph, 28 crop info
            AUTO, TAP, TAP,                                     // 29-31 back on the farm
            SCREEN                                              // 32 finances
    };

    /** The step the tutorial ends at. */
    private static final int FINISHED = STEPS.length;
    /** The first step after the market steps (the market shows its hint only before it). */
    private static final int FIRST_MARKET = 29;

    private static Context context(Context context) {
        return context != null ? context : CyteTecApplication.getAppContext();
    }

    public static int getCurrentStep(Context context) {
        return AppPrefs.InteractiveTutorial.getInteractiveTutorialStep(context(context));
    }

    private static void setStep(Context context, int step) {
        AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context(context), step);
        // The market refreshes its hint on a TutorialRefreshEvent, the farm its box on a
        // MarketRefreshEvent; sticky, so a tab that is not showing refreshes when it shows again.
        EventBus.getDefault().postSticky(new TutorialRefreshEvent());
        EventBus.getDefault().postSticky(new MarketRefreshEvent());
    }

    private static int waitsFor(int step) {
        return step >= 0 && step < FINISHED ? STEPS[step] : -1;
    }

    /** Starts the tutorial again from its first step (a new game). */
    public static void reset() {
        AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(CyteTecApplication.getAppContext(), 0);
    }

    /** Ends the tutorial (the player chose to skip it). */
    public static void completeTutorial(Activity activity) {
        setStep(activity, FINISHED);
    }

    public static boolean isFinished(Context context) {
        return getCurrentStep(context) >= FINISHED;
    }

    public static boolean isAvailable(Context context) {
        return !isFinished(context);
    }

    /** Whether the tutorial is still before the end of its market steps. */
    public static boolean isBeforeFirstMarket(Context context) {
        return getCurrentStep(context) < FIRST_MARKET;
    }

    public static boolean isStep(Activity activity, int step) {
        return getCurrentStep(activity) == step;
    }

    /** Moves on when the current step waits for the given kind of event (1 tap, 2 market, 3 plots). */
    public static boolean tryAdvance(Context context, int kind) {
        int step = getCurrentStep(context);
        if (waitsFor(step) != kind || (kind == PLOTS && !plotsReady(step))) {
            return false;
        }
        setStep(context, step + 1);
        return true;
    }

    /**
     * Whether the plots show what a plots step asks for: steps 6-9 one to four plots plowed (or
     * further), 10-12 one to three and 16 four plots sown, 18 a crop ripe, 19 a crop harvested. A
     * load of the plots that shows nothing new (a refresh, a timer) moves no step.
     */
    private static boolean plotsReady(int step) {
        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null) return false;
        int plowed = 0, sown = 0, ripe = 0, harvested = 0;
        for (Plot plot : plots) {
            if (plot.getState() != 0) plowed++;
            if (plot.getState() >= 3) sown++;
            if (plot.getState() == 5) ripe++;
            if (plot.getState() == 6) harvested++;
        }
        if (step <= 9) return plowed >= step - 5;
        if (step <= 16) return sown >= (step == 16 ? 4 : step - 9);
        return step == 18 ? ripe > 0 : harvested > 0;
    }

    /** Moves on when the given step, reached by opening its screen, is the current one. */
    public static void advanceIfCurrent(Context context, int step) {
        if (getCurrentStep(context) == step) {
            setStep(context, step + 1);
        }
    }

    /** Moves on from a step that only waits for the farm to be shown. */
    public static void autoAdvance(Context context) {
        int step = getCurrentStep(context);
        if (waitsFor(step) == AUTO) {
            setStep(context, step + 1);
        }
    }

    /**
     * Whether a plot action (1 plow, 2 sow, 4 harvest) may be done now: before the first market
     * only while the tutorial waits for the plots to change.
     */
    public static boolean requireAction(Context context, int action) {
        int step = getCurrentStep(context);
        return step >= FIRST_MARKET || waitsFor(step) == PLOTS;
    }

    /** Whether the "tap" hint shows: on the farm for tap steps, on the market for market steps. */
    public static boolean shouldShowOverlay(Context context, boolean farm) {
        return waitsFor(getCurrentStep(context)) == (farm ? TAP : MARKET);
    }

    private static String text(Context context, String prefix) {
        Context ctx = context(context);
        int res = ctx.getResources().getIdentifier(prefix + getCurrentStep(ctx), "string", ctx.getPackageName());
        return res != 0 ? ctx.getString(res) : "";
    }

    /** The farm screen's text of the current step ("" when it has none). */
    public static String getTutorialText(Activity activity) {
        return text(activity, "tutorial_step_");
    }

    /** The market screen's text of the current step ("" when it has none). */
    public static String getMarketHintText(Activity activity) {
        return text(activity, "tutorial_market_");
    }

    public static void fadeIn(TextView view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /** Stops the flashing of views the tutorial highlighted. */
    public static void clearHighlights(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.clearAnimation();
            }
        }
    }
}
