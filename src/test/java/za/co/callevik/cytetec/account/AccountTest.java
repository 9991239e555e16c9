package za.co.callevik.cytetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.api.AuthenticateUserRequest;
import app.api.GetFarmRequest;
import app.api.GetUserProfileRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.login.BindFarmActivity;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AccountActivity;
import za.co.callevik.cytetec.ui.RegisterActivity;
import za.co.callevik.cytetec.ui.SettingsActivity;
import za.co.callevik.cytetec.ui.SplashActivity;

/** Jobs 7, 8 and 9: save or restore the farm, clear local data, switch account. */
public class AccountTest extends AppTestBase {

    /** Job 7: Settings' bind box opens BindFarm in save mode; Google and Facebook sign-in fail here and say so. */
    @Test
    public void saveFarmShowsTheSignInFailure() {
        register();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bind_box).getVisibility());
        settings.findViewById(R.id.bind_save).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindFarmActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("SAVE_FARM_EXTRA", false));

        BindFarmActivity bind = Robolectric.buildActivity(BindFarmActivity.class, intent).setup().get();
        assertEquals(settings.getString(R.string.bind_save_page), bind.getTitle().toString());
        signInWithGoogle(bind);
        assertTrue(texts(bind).contains(bind.getString(R.string.sign_in_error)));
        assertFalse(bind.isFinishing());

        bind.findViewById(R.id.facebook_button_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(bind).contains(bind.getString(R.string.sign_in_error)));
        assertTrue("nothing was bound", server.world().requests().stream().noneMatch(r -> r.startsWith("POST /credentials")));
    }

    /** Job 8: Settings' account menu -> Account's restore opens BindFarm in restore mode; a failed sign-in says so, a cancelled one closes it. */
    @Test
    public void restoreFarmShowsTheSignInFailureAndClosesOnCancel() {
        register();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_account);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), open.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open).setup().get();
        account.findViewById(R.id.restore).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(BindFarmActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("SAVE_FARM_EXTRA", true));

        BindFarmActivity bind = Robolectric.buildActivity(BindFarmActivity.class, intent).setup().get();
        assertEquals(account.getString(R.string.bind_restore_page), bind.getTitle().toString());
        bind.findViewById(R.id.facebook_button_restore).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(bind).contains(bind.getString(R.string.sign_in_error)));

        bind.findViewById(R.id.google_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult signIn = shadowOf(bind).getNextStartedActivityForResult();
        shadowOf(bind).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(bind.isFinishing());
        assertTrue("no login was tried", server.world().requests().stream().noneMatch(r -> r.startsWith("POST /login")));
    }

    /** Job 9: the account shows the farm (name, level, not saved); clear local data: confirm, the push token is cleared at the server, local data goes, the app restarts at Splash. */
    @Test
    public void clearDataResetsTheAccountAndRestarts() {
        register();
        String name = "Farmer" + AppPrefs.UserId.getUserId(context);
        RestClient.getInstance().send(new GetFarmRequest());   // as Splash loads it
        waitUntil("the farm is loaded", () -> name.equals(CyteTecApplication.getSession().farm.getPlayerId()));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(texts(account).contains(name));
        assertTrue(texts(account).contains(account.getString(R.string.level_X, 1)));
        assertTrue(texts(account).contains(account.getString(R.string.account_not_saved)));
        account.findViewById(R.id.button_reset).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(account.getString(R.string.clear_data_head)));
        confirm.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(AppPrefs.AccessToken.hasAccessToken(context));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitUntil("the push token is cleared", () -> server.world().requests().stream()
                .anyMatch(r -> r.startsWith("POST /token") && r.contains("\"platform\":2") && !r.contains("\"token\"")));
    }

    /** Job 9: an account kept on another server shows in the list; switching to it makes it current and restarts at Register. */
    @Test
    public void switchAccountMakesTheStoredAccountCurrent() {
        register();
        String firstToken = AppPrefs.AccessToken.getAccessToken(context);
        int firstUser = AppPrefs.UserId.getUserId(context);
        RestClient.getInstance().send(new GetUserProfileRequest());   // keeps the account under server 1
        waitUntil("the account is kept", () -> AppPrefs.ServerWest.getServerWest(context) != null
                && AppPrefs.ServerWest.getServerWest(context).contains(firstToken));

        AppPrefs.Server.saveServer(context, SERVER_URL, 2, "Central");
        RestClient.getInstance().send(new AuthenticateUserRequest(1, "another-device"));
        waitUntil("the second account is current", () -> AppPrefs.UserId.getUserId(context) != firstUser);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_section).getVisibility());
        assertTrue(texts(account.findViewById(R.id.accounts)).contains("Farmer" + firstUser));
        account.findViewById(R.id.region).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.button_ok).performClick();

        assertEquals(firstToken, AppPrefs.AccessToken.getAccessToken(context));
        assertEquals(firstUser, AppPrefs.UserId.getUserId(context));
        assertEquals(1, AppPrefs.Server.getServerId(context));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void signInWithGoogle(BindFarmActivity bind) {
        bind.findViewById(R.id.google_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult signIn = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(9010, signIn.requestCode);
        shadowOf(bind).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }
}
