package app.farm.model;

import android.content.Context;
import android.content.Intent;

import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.events.FarmReadyEvent;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.ui.SplashActivity;

/**
 * Timing helpers: a plot's countdown under the farm boost (plots grow speed times faster until the
 * boost ends) and the restart of the game.
 */
public class TimeUtil {

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * A boost starts: until is the seconds it lasts, speed how many times faster the plots work
     * meanwhile, and nextPlot the seconds until the next boost is offered (the farm's order expiry,
     * which the booster row counts down to once this one ends). Each running plot's deadline (the
     * real time it is ready) moves closer by what the boost saves, the farm keeps the window, as
     * every GET /farm sets it, with the free boosts it knows, and is drawn again.
     */
    public static void shiftQueue(long until, int speed, long nextPlot) {
        FarmState farm = CyteTecApplication.getSession().farm;
        if (speed > 1 && farm.getPlots() != null) {
            long now = now();
            for (Plot plot : farm.getPlots()) {
                long left = plot.getDeadline() - now;
                long boosted = left <= until * speed ? (left + speed - 1) / speed : left - until * (speed - 1);
                plot.reduceTimer((int) (boosted - left));
            }
        }
        farm.setBoost(until, speed, nextPlot, farm.getFreeBoosts());
        EventBus.getDefault().post(new FarmReadyEvent());
    }

    /**
     * The seconds of work a plot's countdown starts from, for a deadline in epoch seconds (the real
     * time the plot is ready). ViewUtils.startCountdown runs a plot's countdown the boost's speed
     * times faster while the boost is on, so each real second left in the boost counts speed
     * seconds of work and each one after it one: the countdown reads the work left, falls by the
     * speed while the boost lasts and ends at the deadline when the plot is ready before the boost
     * ends (the boost's own end draws the farm again).
     */
    public static long remainingCost(long deadline) {
        long now = now();
        long left = deadline - now;
        if (left <= 0) {
            return 0L;
        }
        FarmState farm = CyteTecApplication.getSession().farm;
        if (!farm.isBoostActive()) {
            return left;
        }
        int speed = farm.getBoostSpeed();
        long boostLeft = farm.getBoostUntil() - now;
        return left <= boostLeft ? left * speed : boostLeft * speed + (left - boostLeft);
    }

    /** Drops the session and starts the game again from the splash screen. */
    public static void restartGame() {
        Context context = CyteTecApplication.getAppContext();
        CyteTecApplication.resetSession();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
