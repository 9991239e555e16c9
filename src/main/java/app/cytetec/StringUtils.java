package app.cytetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.util.Random;

/**
 * Static helpers for strings, time, device and version details. Times are epoch seconds, the
 * unit the server sends and the plot and market deadlines are kept in.
 */
public class StringUtils {
    private static final String LOG_TAG = "s";

    private static final Random random = new Random();

    public static boolean isEmpty(String s) {
        return (s == null) || (s.length() == 0);
    }

    /**
     * Like isEmpty, but a string of only whitespace also counts as blank.
     */
    public static boolean isBlank(String s) {
        return (s == null) || (s.trim().length() == 0);
    }

    /**
     * The current time in epoch seconds.
     */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Both bounds are included: randomBetween(2, 4) gives 2, 3 or 4.
     */
    public static int randomBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * A factory or activity level as a Roman numeral: 1 gives "I", 4 gives "IV". Zero or less
     * (no factory) gives an empty string.
     */
    public static String formatIndex(int index) {
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder result = new StringBuilder();
        int rest = index;
        for (int i = 0; i < values.length; i++) {
            while (rest >= values[i]) {
                result.append(numerals[i]);
                rest -= values[i];
            }
        }
        return result.toString();
    }

    /**
     * The installed version name, or an empty string when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (info.versionName == null) ? "" : info.versionName;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to read the app version", e);
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The path of the installed APK.
     */
    public static String getInstallPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * The SSID of the connected Wi-Fi network, or null when there is none or it can't be read.
     */
    public static String getWifiSsid(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            return (info == null) ? null : info.getSSID();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to read the Wi-Fi SSID", e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null) && info.isConnected();
    }
}
