package app.farm.model;

import android.content.Context;
import android.content.Intent;

import app.cytetec.FarmState;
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
     * A boost starts (its answer's end, speed and seconds to the next plot). The farm keeps its
     * window (FarmState.setTradeWindow, which this answer and every GET /farm set), so the
     * countdowns read it there and nothing is kept here.
     */
    public static void shiftQueue(long until, int speed, long nextPlot) {
    }

    /**
     * The seconds of growing time a plot's countdown starts from (deadline in epoch seconds of growing
     * time). ViewUtils.startCountdown runs a plot's countdown the boost's speed times faster while the
     * boost is on; during the boost each real second covers speed seconds of growing, after it one.
     * The result is the real seconds to the deadline times that speed, so the countdown ends when the
     * plot is ready, and reads the growing time left while the boost lasts that long.
     */
    public static long remainingCost(long deadline) {
        long now = now();
        long left = deadline - now;
        if (left <= 0) {
            return 0L;
        }
        FarmState farm = CyteTecApplication.getSession().farm;
        if (!farm.isTradeActive()) {
            return left;
        }
        int speed = farm.getTradeLevel();
        long boostLeft = farm.getTradeEnd() - now;
        long boosted = boostLeft * speed;
        long real = left <= boosted ? (left + speed - 1) / speed : boostLeft + (left - boosted);
        return real * speed;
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
