/*
 * Drives NotificationsActivity's preference fragment and TestNetworkActivity on top of
 * FarmTestBase, checking what they send in the server's recorded requests. openNotifications syncs
 * the profile first so that the checkboxes show stored flags, then opens the screen through
 * Settings. openNetworkTest opens the network test from the fragment's test row. Flag changes are
 * read back from the body of the most recent PUT /profile by lastProfilePut, and answered or
 * timed-out ping rows are counted by how their text ends.
 */
package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import app.api.GetUserProfileRequest;
import app.dispatch.RestClient;
import app.realm.migrations.Database;

import com.google.firebase.messaging.RemoteMessage;


import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.push.PushFirebaseMessagingService;
import za.co.callevik.cytetec.farm.FarmTestBase;
import za.co.callevik.cytetec.ui.MainActivity;
import za.co.callevik.cytetec.ui.NotificationsActivity;
import za.co.callevik.cytetec.ui.SettingsActivity;
import za.co.callevik.cytetec.ui.TestNetworkActivity;

/** Notification settings (PUT /profile notifications bits) and the network test (POST /ping, push round trip). */
public class NotificationsTest extends FarmTestBase {

    /**
     * The boxes show the server's flags (every kind for a new farmer); unticking a kind clears its bit, and back on the
     * game screen the farm is still shown; a failed update ticks it again.
     */
    @Test
    public void notificationKindsAreSentAsBits() throws Exception {
        // FarmTestBase's sync(null) supplies the game's intent; the game is paused while the
        // settings are open and resumed later to check that the farm is still shown.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, sync(null)).setup();
        TextView cash = game.get().findViewById(R.id.farm_cash);
        String shown = cash.getText().toString();
        game.pause();
        PreferenceFragment fragment = openNotifications();
        CheckBoxPreference disasters = (CheckBoxPreference) fragment.findPreference("notification_pref_disasters");
        assertTrue(disasters.isChecked());

        Rows.click(fragment, "notification_pref_disasters");   // bit 1
        // 255 has all eight low bits set; unticking disasters clears bit 1, whose value is 2, so
        // the PUT must carry 253.
        waitUntil("the flags are sent", () -> lastProfilePut() != null && lastProfilePut().optInt("notifications") == 255 - 2);
        // Compares positions in the request log: the latest GET /farm must come after the latest
        // PUT /profile, so a farm load from before the update does not count.
        waitUntil("the game reloads its farm", () -> {
            List<String> requests = server.world().requests();
            return requests.lastIndexOf("GET /farm {}") > requests.lastIndexOf(requests.stream()
                    .filter(r -> r.startsWith("PUT /profile {")).reduce((a, b) -> b).orElse(""));
        });
        game.resume();
        // The cash must not read "0" and must match the text shown before the update, so a reload
        // that emptied the farm would not pass.
        assertFalse("0".equals(shown));
        assertEquals(shown, cash.getText().toString());
        assertTrue(CyteTecApplication.getSession().farm.hasPlots());

        // With the server stopped, the update for bit 6 cannot succeed and the box must be ticked
        // again, while disasters stays unticked, so only the failed kind is reverted.
        server.stop();
        Rows.click(fragment, "notification_pref_company");     // bit 6, fails
        CheckBoxPreference company = (CheckBoxPreference) fragment.findPreference("notification_pref_company");
        waitUntil("the box is ticked again", () -> company.isChecked());
        assertFalse(disasters.isChecked());
    }

    /** Five pings are answered with their times; the push comes back (as the host delivers it) with the test's nonce. */
    @Test
    public void networkTestShowsPingsAndThePush() throws Exception {
        register();
        TestNetworkActivity test = openNetworkTest(openNotifications());
        // Each second of looper time lets the next ping go out; the expected count is capped at
        // five because the table shows five rows, so on the sixth round (sent = 6) the wait still
        // looks for 5.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            int sent = i + 1;
            waitUntil("ping " + sent + " answered", () -> count(texts(test.findViewById(R.id.table)), " ms") >= Math.min(sent, 5));
        }
        // The last ping marked with notification true carries the id that the push reply must echo
        // back.
        JSONObject ping = null;
        for (String r : server.world().requests()) {
            if (r.startsWith("POST /ping") && r.contains("\"notification\":true")) {
                ping = new JSONObject(r.substring("POST /ping ".length()));
            }
        }
        // The push is handed straight to the messaging service, as the host would deliver it, with
        // the ping's id as its SubType.
        Bundle data = new Bundle();
        data.putString("Type", "36");
        data.putString("SubType", String.valueOf(ping.getInt("id")));
        data.putString("Message", "");
        Robolectric.setupService(PushFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        TextView push = test.findViewById(R.id.not_value);
        waitUntil("the push round trip shows", () -> push.getText().toString().endsWith(" ms"));

        // Running 41 more seconds of looper time checks that no later timeout replaces a result
        // already shown.
        ShadowLooper.idleMainLooper(41, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(texts(test).contains(test.getString(R.string.timeout)));
    }

    /** With the server down every ping and the push time out. */
    @Test
    public void networkTestTimesOutWithoutServer() {
        register();
        PreferenceFragment fragment = openNotifications();
        // The server is stopped only after the notifications screen is open, because opening it
        // needs the profile sync.
        server.stop();
        TestNetworkActivity test = openNetworkTest(fragment);
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        // After six seconds of pings, a further 11 seconds lets the ping timeouts fire; then all
        // five rows must read the timeout text.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        waitUntil("the pings time out", () -> count(texts(test.findViewById(R.id.table)), test.getString(R.string.timeout)) == 5);
        // Another 15 seconds lets the push's wait expire too, after which its value must read the
        // timeout text.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(test.getString(R.string.timeout), ((TextView) test.findViewById(R.id.not_value)).getText().toString());
    }

    /** Settings -> Notifications, with the profile the sync stored. */
    private PreferenceFragment openNotifications() {
        // The profile is stored before Settings is built, so the notification boxes have flags to
        // show.
        RestClient.getInstance().send(new GetUserProfileRequest());
        waitUntil("the sync stored the profile", () -> Database.UserProfileStore.get() != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.settings_notifications));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        // The preference fragment is hosted in the activity's content view.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private TestNetworkActivity openNetworkTest(PreferenceFragment fragment) {
        Rows.click(fragment, "notification_pref_test");
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(TestNetworkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestNetworkActivity.class, intent).setup().get();
    }

    /**
     * Scans from the newest line so the most recent profile update is returned; it gives null when
     * there is none or its body is not valid JSON, which keeps waitUntil polling.
     */
    private JSONObject lastProfilePut() {
        List<String> requests = server.world().requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith("PUT /profile {")) {
                try {
                    return new JSONObject(requests.get(i).substring("PUT /profile ".length()));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Counts entries by their suffix, so a row such as "12 ms" counts as an answered ping.
     */
    private static int count(List<String> texts, String end) {
        int n = 0;
        for (String t : texts) {
            if (t.endsWith(end)) n++;
        }
        return n;
    }
}
