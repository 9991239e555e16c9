package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.realm.migrations.AppPrefs;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sound.SoundAlerts;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.push.PushFirebaseMessagingService;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.SettingsActivity;

/** Background upkeep with no screen. */
public class UpkeepTest extends AppTestBase {

    /** After an app upgrade the device info is due again; the server's "send device info" push sends it with the tamper bits, which clears it. */
    @Test
    public void upgradeMakesDeviceInfoDue() throws Exception {
        register();
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        waitUntil("the flags are set", () -> AppPrefs.DeviceInfo.isDeviceInfo(context) && AppPrefs.PushToken.isPushTokenSet(context));

        Bundle data = new Bundle();
        data.putString("Type", "20");      // system update
        data.putString("SubType", "2");    // device info
        data.putString("Message", "");
        Robolectric.setupService(PushFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        waitUntil("the device info is sent", () -> !AppPrefs.DeviceInfo.isDeviceInfo(context));
        JSONObject sent = null;
        for (String r : server.world().requests()) {
            if (r.startsWith("PUT /profile/device ")) sent = new JSONObject(r.substring("PUT /profile/device ".length()));
        }
        assertEquals(1, sent.getInt("app"));
        // 0x20: the package is not the one the check expects; 0x08/0x10 stay clear: both plugin broadcasts arrived.
        assertEquals(0x20, sent.getLong("plugin") & 0x38);
    }

    /** A main thread stall of over five seconds is reported to the server with the app's frame. */
    @Test
    public void stallIsReported() {
        register();
        new Handler(Looper.getMainLooper()).post(this::blockMainThread);
        ShadowLooper.idleMainLooper();
        assertTrue(reported());
    }

    private boolean reported() {
        return server.world().requests().stream().anyMatch(
                r -> r.startsWith("POST /log") && r.contains("ANR ERROR: za.co.callevik.cytetec.account.UpkeepTest.blockMainThread"));
    }

    /** Music pauses when the screen goes off and plays again when a screen comes back. */
    @Test
    public void musicPausesWhenScreenGoesOff() {
        register();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SoundAlerts.playMusic(screen, R.raw.background_music, true);
        assertTrue(created[0].isPlaying());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(!created[0].isPlaying());
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(created[0].isPlaying());
        SoundAlerts.stopMusic();
    }

    /** Holds the main thread until the watchdog has reported it (at most 12 s). */
    private void blockMainThread() {
        long end = System.currentTimeMillis() + 12000;
        while (!reported() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
