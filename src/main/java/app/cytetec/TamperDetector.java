/*
 * Runs a fixed set of environment and installation checks once per process and keeps the outcome
 * in static state: one bit per failed check plus a text report. setup registers and triggers
 * PluginReceiver through a static and a dynamic broadcast. runChecks later reads that receiver's
 * two counts and treats a zero count as a failure, so setup needs to run earlier. isCompromised
 * runs the checks on its first call and then returns whether any bit is set; getFlags exposes the
 * raw bits.
 */
package app.cytetec;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Base64;
import android.util.Log;

import app.analytics.CrashReporter;
import app.api.LogMessageRequest;
import app.dispatch.RestClient;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.comms.receivers.PluginReceiver;

public class TamperDetector {

    private static final String LOG_TAG = "i";

    /**
     * Once true, the checks never run again in this process; nothing resets it.
     */
    private static boolean initialized = false;
    /**
     * Bits: 0x01 storage path, 0x02 extra processes, 0x04 non-zero user serial, 0x08 static count
     * zero, 0x10 dynamic count zero, 0x20 package name mismatch.
     */
    private static long flags = 0;
    /**
     * Each check appends its findings; the text only grows.
     */
    private static String report = "";


    /**
     * Returns true when neither data path matches an expected layout. For example,
     * "/data/user/10/pkg" splits into "", "data", "user", "10", "pkg", so the package sits at
     * index 4. Under "/mnt/expand/<id>/user/<n>/<pkg>" it sits at index 6, and only the files path
     * is checked in those two forms.
     */
    private static boolean checkStorageLocation(Application application) {
        String filesPath = application.getFilesDir().getAbsolutePath();
        String cachePath = application.getCacheDir().getAbsolutePath();

        report += ("Path Check\n\tFiles: " + filesPath + "\n\tCache: " + cachePath + "\n");

        // Normal
        if (filesPath.startsWith("/data/data/" + SocialHelper.getAppPackageName()) && cachePath.startsWith("/data/data/" + SocialHelper.getAppPackageName())) {
            return false;
        }

        // Per-user data path
        if (filesPath.startsWith("/data/user/")) {
            String[] filesPathParts = filesPath.split("/");
            if (filesPathParts.length >= 5) {
                if (filesPathParts[4].equals(SocialHelper.getAppPackageName())) {
                    return false;
                }
            }
        }

        // Expanded storage path
        if (Build.VERSION.SDK_INT >= 23) {
            if (filesPath.startsWith("/mnt/expand/")) {
                String[] filesPathParts = filesPath.split("/");
                if (filesPathParts.length >= 7) {
                    if (filesPathParts[6].equals(SocialHelper.getAppPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Serial 0 passes and any other serial flags. An exception or a missing UserManager returns
     * false.
     */
    private static boolean checkMultiUser(Application application) {
        try {
            UserHandle userHandle = android.os.Process.myUserHandle();
            UserManager userManager = (UserManager) application.getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                long serial = userManager.getSerialNumberForUser(userHandle);
                report += ("User Serial Number: " + serial + "\n");

                // User is not 'normal' user
                return (serial != 0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "CheckMultiUser exception", e);
            CrashReporter.recordException(e);
        }
        return false;
    }

    /**
     * Returns true when the running package differs from the decoded expected name, and records
     * the running name in the report either way.
     */
    private static boolean checkPackageName() {
        report += ("PackageName: " + CyteTecApplication.getAppPackage() + "\n");
        String verifyPackageName;
        try {
            byte[] data = Base64.decode("emEuY28uaW52ZW50aXQuZmFybXdhcnM=", Base64.DEFAULT);
            verifyPackageName = new String(data, "UTF-8");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to decode package name");
            verifyPackageName = "";
        }
        return !(verifyPackageName.equals(CyteTecApplication.getAppPackage()));
    }

    /**
     * Counts processes under this app's uid, skipping WebView processes and those starting with
     * the app package. Above one it sends the listing to the server and flags: two such processes
     * give a count of 2 and fail, while one is tolerated.
     */
    private static boolean checkRunningProcesses(Application application) {
        int count = 0;
        String processes = "Processes\n";
        try {
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            int intentUid = android.os.Process.myUid();
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                    if (procInfo.uid == intentUid) {
                        if (procInfo.processName.startsWith("com.google.android.webview"))
                            continue;
                        if (procInfo.processName.startsWith(SocialHelper.getAppPackageName()))
                            continue;
                        count++;
                        processes += ("\t" + procInfo.processName + "\t\t ID: " + procInfo.pid + "\n");
                    }
                }
            }
            report += (processes);
        } catch (Exception e) {
            Log.e(LOG_TAG, "CheckProcessUID exception", e);
            CrashReporter.recordException(e);
        }

        // Report compromised
        if (count > 1) {
            LogMessageRequest request = new LogMessageRequest(processes);
            RestClient.getInstance().send(request);
        }
        return (count > 1);
    }

    /**
     * Enables the manifest receiver, sends the static broadcast under a permission, then registers
     * a runtime receiver and sends the dynamic broadcast. Any exception is logged and reported,
     * not thrown.
     */
    private static void registerPluginReceiver(Application application) {
        try {
            PackageManager pm = application.getPackageManager();
            ComponentName cn = new ComponentName(application, "za.co.callevik.cytetec.comms.receivers.PluginReceiver");
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            Intent staticIntent = new Intent("com.android.broadcast.PLUGIN_STATIC");
            application.sendBroadcast(staticIntent, "za.co.callevik.cytetec.PLUGIN_STATIC_PERMISSION");

            PluginReceiver pluginReceiver = new PluginReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.broadcast.PLUGIN_DYNAMIC");
            application.registerReceiver(pluginReceiver, intentFilter);

            Intent dynamicIntent = new Intent("com.android.broadcast.PLUGIN_DYNAMIC");
            application.sendBroadcast(dynamicIntent);
        } catch(Exception e) {
            Log.e(LOG_TAG, "InitAndTriggerBroadcastReciever exception", e);
            CrashReporter.recordException(e);
        }
    }

    public static boolean isCompromised(Application application) {

        if (!initialized)
            runChecks(application);

        return flags > 0;
    }

    /**
     * Every check runs even after one fails, so flags record each failure rather than only the
     * first.
     */
    private static void runChecks(Application application) {

        if (checkStorageLocation(application)) {
            flags |= 0x01;
        }

        if (checkRunningProcesses(application)) {
            flags |= 0x02;
        }

        if (checkMultiUser(application)) {
            flags |= 0x04;
        }

        if (PluginReceiver.getStaticCount() == 0) {
            flags |= 0x08;
        }

        if (PluginReceiver.getDynamicCount() == 0) {
            flags |= 0x10;
        }

        if (checkPackageName()) {
            flags |= 0x20;
        }

        initialized = true;
    }

    public static long getFlags() {
        return flags;
    }

    public static void setup(Application application) {
        registerPluginReceiver(application);
    }
}
