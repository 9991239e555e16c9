package za.co.callevik.cytetec.fun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.realm.migrations.AppPrefs;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.SyncActivity;

/** Fun tests begin after registration and the first sync, which fills the stores the screens read. */
public abstract class FunTestBase extends AppTestBase {

    /** Register, then run the sync to its end (config, crops, shop, purchases, farm ...). */
    protected void enterGame() {
        register();
        SyncActivity sync = open(SyncActivity.class, null);
        try {
            waitUntil("the sync starts the next screen", () -> shadowOf(sync).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError("sync stopped after step " + AppPrefs.SyncBookmark.getSyncBookmark(context), e);
        }
        ShadowLooper.idleMainLooper();
    }

    protected String token() {
        return AppPrefs.AccessToken.getAccessToken(context);
    }

    /** Starts a screen up to resumed, as the app's intent does. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the given one started last, as Android would. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("a screen was started", next);
        Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
