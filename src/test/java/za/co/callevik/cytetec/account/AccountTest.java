/*
 * Drives the account screens against the test server, building Settings, Account and BindFarm
 * activities with Robolectric and tapping through them with the base class's helpers. Each result
 * is awaited with waitUntil against the session, AppPrefs or the server's recorded world. Several
 * tests stand in for a new install by resetting the session and authenticating again under another
 * device id, then check that saving, restoring, switching or clearing brings back or removes the
 * first account. Shared helpers open the restore screen through Settings' menu, test whether the
 * latest dialog shows a given text, and complete a Google sign-in by answering the
 * activity-for-result that BindFarm started.
 */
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

import androidx.appcompat.app.AlertDialog;

import app.api.AuthenticateUserRequest;
import app.api.GetFarmRequest;
import app.api.GetUserProfileRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

/** Save or restore the farm, clear local data, switch account. */
public class AccountTest extends AppTestBase {

    /** The farm is saved to a Google account (reward, "saved"), then restored from it on a new install. */
    @Test
    public void farmIsSavedToGoogleAndRestoredFromIt() {
        // register() leaves a fresh account whose user id is stored in AppPrefs; the id is kept so
        // the farm can be recognised after the new install.
        register();
        int farm = AppPrefs.UserId.getUserId(context);
        // The farm is fetched directly instead of through Splash; the wait below ends once the
        // session's farm has a name.
        RestClient.getInstance().send(new GetFarmRequest());
        waitUntil("the farm is loaded", () -> CyteTecApplication.getSession().farm.getName() != null);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.bind_box).getVisibility());
        tap(settings.get().findViewById(R.id.bind_save));
        // Tapping save only starts BindFarm with SAVE_FARM_EXTRA set to true; the test then builds
        // that activity itself from the recorded intent.
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(BindFarmActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("SAVE_FARM_EXTRA", false));

        ActivityController<BindFarmActivity> save = Robolectric.buildActivity(BindFarmActivity.class, intent).setup();
        BindFarmActivity bind = save.get();
        assertEquals(bind.getString(R.string.bind_save_page), bind.getTitle().toString());
        signInWithGoogle(bind);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation must name the account address that the sign-in used in these tests
        // returns.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(bind.getString(R.string.farm_save_desc, "farmer@local.example")));
        tap(((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE));
        waitUntil("the farm is saved", () -> dialogShows(bind.getString(R.string.bound_success_desc)));
        save.pause().stop().destroy();
        // A total of 55 eggs in the reloaded farm is how the test sees that the save's reward
        // arrived.
        waitUntil("the farm reloads with the reward", () -> CyteTecApplication.getSession().farm.getTotalEggs(context) == 55);
        assertTrue(texts(Robolectric.buildActivity(AccountActivity.class).setup().get()).contains(bind.getString(R.string.account_saved)));
        settings.pause().stop().destroy();

        // resetSession followed by a new authentication under another device id gives a second
        // user, so the wait ends once the stored user id differs from farm.
        CyteTecApplication.resetSession();   // a new install
        RestClient.getInstance().send(new AuthenticateUserRequest(1, "new-device"));
        waitUntil("a new farm is current", () -> AppPrefs.UserId.getUserId(context) != farm);
        BindFarmActivity restore = openRestore();
        signInWithGoogle(restore);
        // The retrieve dialog offers the saved farm by its name, "Farmer" followed by the user id,
        // which is the name new players get in these tests.
        waitUntil("the saved farm is offered", () -> dialogShows("Farmer" + farm));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_retrieve));
        // The stored user id is checked right after the tap, with no wait, so retrieving must
        // switch it back before the tap returns.
        assertEquals(farm, AppPrefs.UserId.getUserId(context));
        // The server's player record for the current access token must carry the first farm's
        // name, which shows that the token now belongs to the restored account.
        assertTrue(server.world().player(AppPrefs.AccessToken.getAccessToken(context)).toString()
                .contains("\"name\":\"Farmer" + farm + "\""));
    }

    /** A declined save: Cancel, or Back, at the save's confirmation leaves the screen free, with no spinner over it. */
    @Test
    public void aDeclinedSaveLeavesNoSpinner() {
        register();
        Intent intent = new Intent(context, BindFarmActivity.class).putExtra("SAVE_FARM_EXTRA", true);
        BindFarmActivity bind = Robolectric.buildActivity(BindFarmActivity.class, intent).setup().get();
        signInWithGoogle(bind);
        // Cancel is tried first; the second sign-in below brings the confirmation back so that
        // Back can be tried as well.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        assertFalse(spinnerShown());
        signInWithGoogle(bind);
        // Back cancels the dialog; idling the looper runs the resulting callbacks before the
        // spinner is checked.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(spinnerShown());
    }

    /** With Facebook: an account holding another farm is refused; an account with no farm finds none. */
    @Test
    public void facebookAccountHoldingAnotherFarmOrNoneIsTold() {
        register();
        int first = AppPrefs.UserId.getUserId(context);
        ActivityController<BindFarmActivity> save = Robolectric.buildActivity(BindFarmActivity.class).setup();
        // Without the facebook.login.account property the Facebook login uses its default account,
        // so the second device below meets the same account.
        tap(save.get().findViewById(R.id.facebook_button_save));
        waitUntil("the farm is saved", () -> dialogShows(save.get().getString(R.string.bound_success_desc)));
        save.pause().stop().destroy();

        CyteTecApplication.resetSession();   // a new install
        RestClient.getInstance().send(new AuthenticateUserRequest(1, "second-device"));
        waitUntil("the second farm is current", () -> AppPrefs.UserId.getUserId(context) != first);
        ActivityController<BindFarmActivity> again = Robolectric.buildActivity(BindFarmActivity.class).setup();
        tap(again.get().findViewById(R.id.facebook_button_save));
        // That Facebook account already holds the first farm, so the second farm's save must be
        // refused with the already-saved dialog.
        waitUntil("the account is taken", () -> dialogShows(again.get().getString(R.string.account_already_saved_head)));
        again.pause().stop().destroy();

        // The property picks a different Facebook id and token that hold no farm; it is JVM-wide,
        // so the finally block clears it and later tests get the default account again.
        System.setProperty("facebook.login.account", "2000002:another-facebook-token");
        try {
            BindFarmActivity restore = openRestore();
            tap(restore.findViewById(R.id.facebook_button_restore));
            waitUntil("no farm is found", () -> dialogShows(restore.getString(R.string.farm_not_found_head)));
            // A Google sign-in that returns RESULT_CANCELED with no data must leave the restore
            // screen finishing.
            tap(restore.findViewById(R.id.google_button));   // a cancelled sign-in closes the screen
            ShadowActivity.IntentForResult signIn = shadowOf(restore).getNextStartedActivityForResult();
            shadowOf(restore).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
            assertTrue(restore.isFinishing());
        } finally {
            System.clearProperty("facebook.login.account");
        }
    }

    /** The account shows the farm (name, level, not saved); clear local data: confirm, the push token is cleared at the server, local data goes, the app restarts at Splash. */
    @Test
    public void clearDataResetsTheAccountAndRestarts() {
        register();
        String name = "Farmer" + AppPrefs.UserId.getUserId(context);
        // The farm is loaded directly as Splash would load it; the wait ends only once the session
        // holds this user's farm by name.
        RestClient.getInstance().send(new GetFarmRequest());   // as Splash loads it
        waitUntil("the farm is loaded", () -> name.equals(CyteTecApplication.getSession().farm.getName()));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(texts(account).contains(name));
        // level_X is a format string; a freshly registered farmer is expected to be at level 1.
        assertTrue(texts(account).contains(account.getString(R.string.level_X, 1)));
        assertTrue(texts(account).contains(account.getString(R.string.account_not_saved)));
        tap(account.findViewById(R.id.button_reset));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(account.getString(R.string.clear_data_head)));
        // Confirming must clear the access token before the next line, with no wait, and start
        // Splash with FLAG_ACTIVITY_CLEAR_TASK so the old task is dropped.
        tap(confirm.findViewById(R.id.button_ok));

        assertFalse(AppPrefs.AccessToken.hasAccessToken(context));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The clear reaches the server as POST /token with platform 2 and no token field; the call
        // is asynchronous, so the test polls the recorded request lines.
        waitUntil("the push token is cleared", () -> server.world().requests().stream()
                .anyMatch(r -> r.startsWith("POST /token") && r.contains("\"platform\":2") && !r.contains("\"token\"")));
    }

    /** An account kept on another server shows in the list; switching to it makes it current and restarts at Register. */
    @Test
    public void switchAccountMakesTheStoredAccountCurrent() {
        register();
        String firstToken = AppPrefs.AccessToken.getAccessToken(context);
        int firstUser = AppPrefs.UserId.getUserId(context);
        // The wait checks that the stored ServerWest value exists and contains the first account's
        // token before the server setting is changed.
        RestClient.getInstance().send(new GetUserProfileRequest());   // keeps the account under server 1
        waitUntil("the account is kept", () -> AppPrefs.ServerWest.getServerWest(context) != null
                && AppPrefs.ServerWest.getServerWest(context).contains(firstToken));

        // Saving server id 2, named "Central", at the same URL makes the next authentication
        // create a second account that is kept apart from the first.
        AppPrefs.Server.saveServer(context, SERVER_URL, 2, "Central");
        RestClient.getInstance().send(new AuthenticateUserRequest(1, "another-device"));
        waitUntil("the second account is current", () -> AppPrefs.UserId.getUserId(context) != firstUser);

        // The account section must be visible and its list must show the first farm by name.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_section).getVisibility());
        assertTrue(texts(account.findViewById(R.id.accounts)).contains("Farmer" + firstUser));
        // Tapping the region asks for confirmation; OK must restore the first account's token,
        // user id and server id 1, all checked right away with no wait.
        tap(account.findViewById(R.id.region));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        tap(confirm.findViewById(R.id.button_ok));

        assertEquals(firstToken, AppPrefs.AccessToken.getAccessToken(context));
        assertEquals(firstUser, AppPrefs.UserId.getUserId(context));
        assertEquals(1, AppPrefs.Server.getServerId(context));
        Intent next = shadowOf(account).getNextStartedActivity();
        // After the switch the app restarts at Register, not at Splash.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Settings' account menu -> Account's restore opens BindFarm in restore mode. */
    private static BindFarmActivity openRestore() {
        // Opening Account through Settings' menu item follows the path a player takes to reach
        // restore.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_account);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), open.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open).setup().get();
        tap(account.findViewById(R.id.restore));
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(BindFarmActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed here is true, so an intent that lacks the extra fails the assertion
        // just as one that sets it to true would.
        assertFalse(intent.getBooleanExtra("SAVE_FARM_EXTRA", true));
        BindFarmActivity bind = Robolectric.buildActivity(BindFarmActivity.class, intent).setup().get();
        assertEquals(account.getString(R.string.bind_restore_page), bind.getTitle().toString());
        return bind;
    }

    /**
     * Returns false while no dialog has been shown or the latest one is dismissed, so waitUntil
     * keeps polling until the expected dialog is up with the text.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * Tapping the Google button starts a sign-in for a result; the test checks its request code,
     * answers it with RESULT_OK and an empty intent, then runs the main looper so the activity
     * handles the result.
     */
    private static void signInWithGoogle(BindFarmActivity bind) {
        tap(bind.findViewById(R.id.google_button));
        ShadowActivity.IntentForResult signIn = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(9010, signIn.requestCode);
        shadowOf(bind).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }
}
