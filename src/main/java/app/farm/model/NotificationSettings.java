package app.farm.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * The notification kinds the player wants (new message, disasters, plot plowed, grown and
 * harvested, high demand, company, boardroom), kept as check boxes in the preferences and sent to
 * the server as bits (bit 0 for the first kind and so on). An instance remembers the flags last
 * agreed with the server, so a failed update can put the check boxes back.
 */
public class NotificationSettings {
    private static final String[] KEYS = {
            "notification_pref_new_message", "notification_pref_disasters", "notification_pref_plot_plowed",
            "notification_pref_plot_grown", "notification_pref_plot_harvested", "notification_pref_high_demand",
            "notification_pref_company", "notification_pref_boardroom"};

    private int flags;

    public NotificationSettings() {
        flags = readNotificationFlags();
    }

    /** The update was accepted: the current check boxes are the agreed flags. */
    public void acceptFlags() {
        flags = readNotificationFlags();
    }

    /** The update failed: the check boxes go back to the agreed flags. */
    public void restoreFlags() {
        writeNotificationFlags(flags);
    }

    private static SharedPreferences prefs() {
        Context context = CyteTecApplication.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int readNotificationFlags() {
        SharedPreferences sp = prefs();
        int value = 0;
        for (int i = 0; i < KEYS.length; i++) {
            if (sp.getBoolean(KEYS[i], true)) {
                value |= 1 << i;
            }
        }
        return value;
    }

    public static void writeNotificationFlags(int value) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putBoolean(KEYS[i], (value & (1 << i)) != 0);
        }
        editor.apply();
    }
}
