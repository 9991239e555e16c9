package app.farm.model;

import android.content.Context;
import android.content.Intent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.ui.SplashActivity;

/**
 * Timing helpers: the farm boost (plots grow speed times faster until the boost ends) and the
 * restart of the game.
 */
public class TimeUtil {
    private static long boostUntil;
    private static int boostSpeed = 1;

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Starts a boost: plots grow speed times faster until the given time (epoch seconds). nextPlot
     * is the seconds until the next plot is ready under the boost; the boost is kept at least that
     * long.
     */
    public static void shiftQueue(long until, int speed, long nextPlot) {
        boostUntil = Math.max(until, nextPlot > 0 ? now() + nextPlot : 0L);
        boostSpeed = Math.max(speed, 1);
    }

    /**
     * The real seconds until a plot's deadline (epoch seconds in growing time), counting the
     * boost: during the boost each real second covers speed seconds of growing.
     */
    public static long remainingCost(long deadline) {
        long now = now();
        long left = deadline - now;
        if (left <= 0) {
            return 0L;
        }
        long boostLeft = boostUntil - now;
        if (boostLeft <= 0 || boostSpeed <= 1) {
            return left;
        }
        long boosted = boostLeft * boostSpeed;
        if (left <= boosted) {
            return (left + boostSpeed - 1) / boostSpeed;
        }
        return boostLeft + (left - boosted);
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
