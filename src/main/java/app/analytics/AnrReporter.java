/*
 * Watches the main thread for application-not-responding stalls and reports each one in two ways.
 * The full stack goes to Crashlytics through CrashReporter, and a one-line summary naming an app
 * frame goes to the backend as a LogMessageRequest via RestClient. No reporting happens until
 * start() is called.
 */
package app.analytics;

import android.util.Log;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import app.api.LogMessageRequest;
import app.dispatch.RestClient;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnrReporter {
    public static void start() {
        new ANRWatchDog().setReportMainThreadOnly().setANRListener(e -> reportAnr(e)).start();
    }

    private static void reportAnr(ANRError anr) {
        StringWriter sw = new StringWriter();
        anr.printStackTrace(new PrintWriter(sw));
        String anrError = sw.toString();
        Log.d("ANRERROR", "Stack: " + anrError);
        CrashReporter.recordException(new RuntimeException(sw.toString()));
        String extra = "ANR ERROR: ";
        try {
            // Takes the first stack line containing the app's package name, from that name up to
            // the newline; if no match or newline is found, the bare prefix remains.
            int index = anrError.indexOf("za.co.callevik.cytetec");
            if (index > 0) {
                int lineEnd = anrError.indexOf("\n", index);
                if (lineEnd > 0) {
                    extra += anrError.substring(index, lineEnd);
                }
            }
        } catch (Exception ignore) {
        }
        // Nothing was appended to the prefix, so no app frame was found
        if (extra.length() == 11) {
            extra += "Unable to pinpoint, see Crashlytics.";
        }
        RestClient.getInstance().send(new LogMessageRequest(extra));
    }
}
