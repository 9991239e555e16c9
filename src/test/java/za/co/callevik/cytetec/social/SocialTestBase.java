package za.co.callevik.cytetec.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.MainActivity;
import za.co.callevik.cytetec.ui.SyncActivity;

/** Social tests: the player behind registration and sync, and a second player of the same world reached over HTTP. */
public abstract class SocialTestBase extends AppTestBase {

    /** A second player: another /authenticate with another device id. */
    protected int otherId;
    protected String otherToken;

    protected MainActivity openMain() {
        register();
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class).setup();
        waitUntil("the sync starts the main screen", () -> shadowOf(sync.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(sync.get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    protected void addOtherPlayer() throws Exception {
        JSONObject o = new JSONObject(call("POST", "/authenticate",
                new JSONObject().put("mode", 1).put("credentials", "other-device").put("app", 1), null));
        otherId = o.getInt("userid");
        otherToken = o.getString("token");
    }

    /** A request of the second player. */
    protected String asOther(String method, String path, JSONObject body) throws Exception {
        return call(method, path, body, otherToken);
    }

    /** A request of the app's own player, outside its screens, to read what the server holds. */
    protected String asMe(String method, String path, JSONObject body) throws Exception {
        return call(method, path, body, app.realm.migrations.AppPrefs.AccessToken.getAccessToken(context));
    }

    /** The status of the last asOther/asMe request. */
    protected int lastStatus;

    private String call(String method, String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        lastStatus = c.getResponseCode();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                in.transferTo(bytes);
            }
        }
        return bytes.toString("UTF-8");
    }

    /** Lets pending requests answer (they run on OkHttp's threads) and their responses reach the screens. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts an activity as the app does, with the given intent's extras. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
