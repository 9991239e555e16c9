/*
 * Static helpers that gather facts about the device and the installation: whether either of two
 * fixed folder paths exists, the CPU model from /proc/cpuinfo, the default launcher package and
 * all launcher packages, and an integrity status code. The lookup helpers catch their failures,
 * log them and return a fallback value (false, null or "error") instead of throwing.
 * checkIntegrity sends a LogMessageRequest through RestClient before it returns its failure code.
 */
package app.cytetec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.util.Log;

import app.analytics.CrashReporter;
import app.api.LogMessageRequest;
import app.dispatch.RestClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.callevik.cytetec.CyteTecApplication;

public class DeviceInspector {

    private static final String LOG_TAG = "j";

    private static List<String> discoveredItems = new ArrayList<>();

    /**
     * The flag is only ever set, never cleared, so one existing path is enough to return true. An
     * exception from a check is logged and leaves the result as found so far.
     */
    public static boolean checkWindowsFolders(Context context) {
        String[] checkPaths = {
                "/mnt/windows",
                "/mnt/windows/BstSharedFolder"
        };
        boolean filesExist = false;
        try {
            for (String checkPath : checkPaths) {
                File file = new File(checkPath);
                if (file.exists()) {
                    filesExist = true;
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "checkFiles exception", e);
        }
        return filesExist;
    }

    /**
     * Splits each line at colons; the key is trimmed and has spaces turned into underscores. For
     * example, "model name : ARMv7   rev 4" becomes cpu_model with value "ARMv7 rev 4". A later
     * line with the same key overwrites an earlier one, and a value containing a colon is cut at
     * that colon.
     */
    private static Map<String, String> parseCpuInfo() throws IOException {
        BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"));
        Map<String, String> properties = new HashMap<>();
        String input;
        while ((input = in.readLine()) != null) {
            String[] s = input.split(":");
            if (s.length > 1) {
                String key = s[0].trim().replace(" ", "_");
                if (key.equals("model_name"))
                    key = "cpu_model";
                String value = s[1].trim();

                if (key.equals("cpu_model"))
                    value = value.replaceAll("\\s+", " ");

                properties.put(key, value);
            }
        }
        in.close();
        return properties;
    }

    /**
     * Returns null when no model-name line exists or reading the file fails.
     */
    public static String getCpuModel() {
        String model = null;
        try {
            Map<String, String> cpuInfo = parseCpuInfo();
            model = cpuInfo.get("cpu_model");
        } catch(IOException e) {
            Log.e(LOG_TAG, "getCPUModel exception", e);
            CrashReporter.recordException(e);
        }
        return model;
    }

    /**
     * If no default home activity resolves, the null ResolveInfo throws, which is caught, logged
     * and reported, and the method returns null.
     */
    public static String getHomeLauncher(Context context) {
        String defaultHome = null;
        String defaultLauncherName = null;
        try {
            PackageManager pm = context.getPackageManager();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            defaultLauncherName = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
            Log.e(LOG_TAG, "CheckLauncher exception", e);
            CrashReporter.recordException(e);
        }
        if(defaultLauncherName != null) {
            defaultHome = defaultLauncherName;
        }
        return defaultHome;
    }

    /**
     * Each package is prefixed with a space, so two launchers give " a.b c.d", none gives an empty
     * string, and any failure replaces the whole result with "error".
     */
    public static String getLauncherPackages(Context context) {
        String packages = "";
        try {
            PackageManager pm = context.getPackageManager();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            for (ResolveInfo launcherActivity : pm.queryIntentActivities(homeIntent, 0)) {
                packages += (" " + launcherActivity.activityInfo.packageName);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "CheckLauncher exception", e);
            CrashReporter.recordException(e);
            packages = "error";
        }
        return packages;
    }

    /**
     * Returns 0 when the checks pass or the build is beta, where no check runs at all, and 2 when
     * either check fails. The signature is checked first, so a bad signature reports and returns
     * without reaching the package-name check.
     */
    public static int checkIntegrity(Context context) {

        // Disable if in beta
        if(CyteTecApplication.isBeta())
            return 0;

        // Ensure APK not modified
        if (!CyteTecApplication.isSignatureValid()) {
            String msg = "Blocking APK modification: " + StringUtils.getInstallPath(context);
            LogMessageRequest logMessageRequest = new LogMessageRequest(msg);
            RestClient.getInstance().send(logMessageRequest);
            return 2;
        }

        // Ensure correct package name
        String verifyPackageName;
        try {
            // If decoding fails, the expected name is left empty and the comparison below decides
            // the result.
            byte[] data = Base64.decode("emEuY28uaW52ZW50aXQuZmFybXdhcnM=", Base64.DEFAULT);
            verifyPackageName = new String(data, "UTF-8");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to decode package name");
            verifyPackageName = "";
        }
        if (!verifyPackageName.equals(CyteTecApplication.getAppPackage())) {
            String msg = "Blocking Bad Package Name: " + StringUtils.getInstallPath(context);
            LogMessageRequest logMessageRequest = new LogMessageRequest(msg);
            RestClient.getInstance().send(logMessageRequest);
            return 2;
        }

        return 0;
    }
}
