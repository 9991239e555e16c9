/*
 * Checks the hidden way into AdvancedSettingsActivity through the About dialog's logo. The
 * player's type is set on the server and the profile is synced into the local store, after which
 * repeated taps on the logo either start the advanced settings or start nothing. On the advanced
 * screen the test toggles ignore-pushes and delivers pushes through the base class's deliverPush.
 * It then counts the notifications posted to the shadowed NotificationManager.
 */
package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.GetUserProfileRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AdvancedSettingsActivity;
import za.co.callevik.cytetec.ui.SettingsActivity;

/** The hidden developer settings behind the About dialog's logo. */
public class DevSettingsTest extends AppTestBase {

    /** A moderator's ninth tap on the logo opens the developer settings; "ignore pushes" then drops pushes. */
    @Test
    public void moderatorOpensDeveloperSettings() throws Exception {
        register();
        // Sets type 1 for this user on the server; syncProfile then stores it locally, where the
        // logo taps read it.
        server.world().setPlayerType(AppPrefs.UserId.getUserId(context), 1);
        syncProfile();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View logo = openAbout(settings);
        // Eight taps start nothing and the ninth does, which pins the count needed at exactly
        // nine.
        for (int i = 0; i < 8; i++) tap(logo);
        assertNull(shadowOf(settings).getNextStartedActivity());
        tap(logo);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdvancedSettingsActivity.class.getName(), intent.getComponent().getClassName());

        AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class, intent).setup().get();
        assertTrue(texts(advanced).contains("Base URL: " + server.url()));
        tap(advanced.findViewById(R.id.adv_setting_pushes));
        assertTrue(AppPrefs.AdvIgnorePushes.isAdvIgnorePushes(context));
        // With the setting on, the push is still delivered but must post nothing; the count is
        // checked right away, with no wait.
        pushMessage();
        assertEquals(0, notificationCount());

        // A second tap turns the setting off again; the notification is posted asynchronously,
        // which is why the count is awaited.
        tap(advanced.findViewById(R.id.adv_setting_pushes));
        pushMessage();
        waitUntil("the push shows again", () -> notificationCount() == 1);
    }

    /**
     * Builds the push as a data bundle with fixed Type, SubType and Message fields and hands it to
     * deliverPush.
     */
    private static void pushMessage() throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("Type", "21");
        data.putString("SubType", "0");
        data.putString("Message", "Hello farmers");
        deliverPush(data);
    }

    /**
     * The number of notifications the shadowed manager holds for the app.
     */
    private int notificationCount() {
        return shadowOf((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size();
    }

    /** An ordinary player's taps on the logo open nothing. */
    @Test
    public void ordinaryPlayerTapsDoNothing() {
        register();
        syncProfile();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View logo = openAbout(settings);
        // Twelve taps, more than the nine that open the screen for type 1, must still start
        // nothing for a player whose type was never set.
        for (int i = 0; i < 12; i++) tap(logo);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** The profile the sync stores (GET /profile, which carries the player's type). */
    private void syncProfile() {
        RestClient.getInstance().send(new GetUserProfileRequest());
        // Waits for both the GET /profile line in the server's log and the stored profile, so the
        // request alone does not end the wait.
        waitUntil("the profile is stored", () -> server.world().requests().contains("GET /profile {}")
                && app.realm.migrations.Database.UserProfileStore.get() != null);
    }

    /**
     * Opens About from Settings and returns its logo, the view whose taps are counted.
     */
    private static View openAbout(SettingsActivity settings) {
        tap(settings.findViewById(R.id.settings_about));
        Dialog about = ShadowDialog.getLatestDialog();
        return about.findViewById(R.id.app_logo);
    }
}
