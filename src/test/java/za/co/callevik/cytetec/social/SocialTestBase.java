package za.co.callevik.cytetec.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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
        JSONObject o = new JSONObject(call(null, "POST", "/authenticate",
                new JSONObject().put("mode", 1).put("credentials", "other-device").put("app", 1).toString()));
        otherId = o.getInt("userid");
        otherToken = o.getString("token");
    }

    /** A request of the second player. */
    protected String asOther(String method, String path, JSONObject body) throws Exception {
        return call(otherToken, method, path, body == null ? null : body.toString());
    }

    /** A request of the app's own player, outside its screens, to read what the server holds. */
    protected String asMe(String method, String path, JSONObject body) throws Exception {
        return call(app.realm.migrations.AppPrefs.AccessToken.getAccessToken(context), method, path,
                body == null ? null : body.toString());
    }

    /** The dialog the screen shows under the tag, once the app's requests are answered and it is up. */
    protected static Dialog dialog(FragmentActivity screen, String tag) {
        waitForAnswers();
        Supplier<Dialog> shown = () -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            return d != null && d.isShowing() ? d : null;
        };
        waitUntil(tag + " shows", () -> shown.get() != null);
        return shown.get();
    }

    /** Starts an activity as the app does, with the given intent's extras. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
