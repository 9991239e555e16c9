/*
 * Wraps FirebaseCrashlytics to record throwables, add log breadcrumbs and tag the user.
 * recordNonFatal first logs an optional trace text, then records an exception created on the spot.
 */
package app.analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cytetec.StringUtils;

public class CrashReporter {
    public static void recordNonFatal(final String fixMeMessage, final String stackTrace) {
        if (!StringUtils.isEmpty(stackTrace)) {
            logMessage(stackTrace);
        }
        Exception eShort = new Exception(fixMeMessage);
        // Frame 0 of the new exception is recordNonFatal itself, so dropping it makes the report
        // point at the caller; e.g. 6 frames give depth 5 and copy frames 1 to 5.
        int depth = eShort.getStackTrace().length - 1;
        StackTraceElement[] shortStackTrace = new StackTraceElement[depth];
        System.arraycopy(eShort.getStackTrace(), 1, shortStackTrace, 0, depth); //Exclude this method's own frame
        eShort.setStackTrace(shortStackTrace);
        recordException(eShort);
    }

    public static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void logMessage(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void setUserId(String message) {
        // String.valueOf turns a null id into the text "null".
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(message));
    }
}
