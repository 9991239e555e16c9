package advert;

import android.util.Log;

import app.analytics.CrashReporter;

/**
 * Records the steps of an advert flow in the log and as crash-report breadcrumbs.
 */
public class AdvertLogger {
    private static final String TAG = "Advert";

    public static void logAdAction(String action) {
        Log.d(TAG, action);
        CrashReporter.logMessage(action);
    }
}
