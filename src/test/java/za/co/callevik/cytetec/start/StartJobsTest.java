/*
 * Robolectric tests of the app's start path: terms and intro, the server list, registration with
 * its integrity check and consent dialog, the fifteen-step first sync, and joining the game with
 * its error answers. Each screen is built by hand from the intent the previous screen started;
 * next checks that intent's target and consumes it. answerNext scripts the server's answer to a
 * single request, so one call can fail or return a chosen list while later calls get the test
 * world's own answers. The helpers at the end read dialogs by tag or text and tap text wherever it
 * sits in a view tree.
 */
package za.co.callevik.cytetec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.api.GetGameStateRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.AcceptTermsActivity;
import za.co.callevik.cytetec.ui.ChooseServerActivity;
import za.co.callevik.cytetec.ui.IntroActivity;
import za.co.callevik.cytetec.ui.JoinActivity;
import za.co.callevik.cytetec.ui.MainActivity;
import za.co.callevik.cytetec.ui.RegisterActivity;
import za.co.callevik.cytetec.ui.SyncActivity;

/** Intro and terms, server choice, registration and consent, first sync, joining the game. */
public class StartJobsTest extends AppTestBase {

    /**
     * Runs before each test, so every screen that reads the device id finds one.
     */
    @Before
    public void deviceHasAnId() {
        // A device's ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d07be846");
    }

    /** The system starts the terms as an entry; both boxes ticked show the accept button; accept opens the intro, whose start opens the server choice. */
    @Test
    public void termsAndIntroLeadToTheServerChoice() {
        Intent entry = null;
        // Scans this package's launcher activities; the terms screen must be among them and
        // exported, which is what lets the system start it as an entry.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0)) {
            if (info.activityInfo.name.equals(AcceptTermsActivity.class.getName()) && info.activityInfo.exported) {
                entry = new Intent(Intent.ACTION_MAIN).setClassName(context, info.activityInfo.name);
            }
        }
        assertNotNull("the terms are an entry", entry);
        AcceptTermsActivity terms = (AcceptTermsActivity) open(entry);
        View accept = terms.findViewById(R.id.button_accept);
        CheckBox termsBox = terms.findViewById(R.id.terms_accept);
        CheckBox privacyBox = terms.findViewById(R.id.privacy_accept);
        // Ticking only the terms box leaves the button hidden, because both boxes are needed.
        tap(termsBox);
        assertFalse(accept.getVisibility() == View.VISIBLE);
        tap(privacyBox);
        assertEquals(View.VISIBLE, accept.getVisibility());
        tap(termsBox);
        assertFalse("unticking hides the button again", accept.getVisibility() == View.VISIBLE);
        // The terms box is ticked again so that both boxes are on before accept is tapped.
        tap(termsBox);
        tap(accept);
        // Accept finishes the terms screen; next then checks that it started the intro.
        assertTrue(terms.isFinishing());

        IntroActivity intro = (IntroActivity) open(next(terms, IntroActivity.class));
        assertTrue(texts(intro).contains(intro.getString(R.string.intro1_head)));
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // The intro has four pages, so jumping to index 3 shows the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        // Idling the looper for 2 seconds runs the delayed step that shows the next button.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(texts(intro).contains(intro.getString(R.string.intro4_head)));
        assertEquals("the next button flashes after 2 s", View.VISIBLE, intro.findViewById(R.id.next).getVisibility());

        tap(intro.findViewById(R.id.button_start));
        // The start button must open the server choice and close the intro.
        next(intro, ChooseServerActivity.class);
        assertTrue(intro.isFinishing());
    }

    /** GET /servers lists the servers; the player picks one, confirms its URL, and it is saved before Register opens. */
    @Test
    public void choosingAServerSavesItAndOpensRegister() throws Exception {
        // Local points at the test server and is the default; Far has its own URL, so choosing Far
        // shows that the saved URL comes from the chosen row.
        server.world().answerNext("/servers", 200, "[{\"id\":1,\"name\":\"Local\",\"url\":\"" + SERVER_URL
                + "\",\"description\":\"Here\",\"timezones\":\"UTC\",\"default\":true},"
                + "{\"id\":2,\"name\":\"Far\",\"url\":\"http://far.gameserver.example\",\"description\":\"There\","
                + "\"timezones\":\"UTC\"}]");
        ChooseServerActivity choose = (ChooseServerActivity) open(new Intent(context, ChooseServerActivity.class));
        waitUntil("the servers are listed", () -> texts(choose).contains("Far"));
        assertTrue(texts(choose).contains("Local"));

        View rows = choose.findViewById(R.id.servers);
        // Child 1 of the server rows is Far, the second entry in the scripted list.
        tap(((android.view.ViewGroup) rows).getChildAt(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm heading is the format string filled with the chosen URL.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(
                String.format(choose.getString(R.string.server_confirm_heading), "http://far.gameserver.example")));
        tap(confirm.findViewById(R.id.button_correct));

        // The URL is saved on confirm, before Register opens.
        assertEquals("http://far.gameserver.example", AppPrefs.Server.getServerUrl(context));
        next(choose, RegisterActivity.class);
        assertTrue(choose.isFinishing());
    }

    /** A failed list offers retry, and a list of one server is taken without asking. */
    @Test
    public void serverListFailureRetriesAndASingleServerIsTaken() {
        // Only the first /servers call fails; the retry gets the test world's own list.
        server.world().answerNext("/servers", 500, "{}");
        ChooseServerActivity choose = (ChooseServerActivity) open(new Intent(context, ChooseServerActivity.class));
        waitUntil("the retry dialog shows", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(choose.getString(R.string.connection_failure)));
        Dialog retry = ShadowDialog.getLatestDialog();
        // clickText taps the retry text wherever it sits inside the dialog.
        clickText(retry.getWindow().getDecorView(), choose.getString(R.string.retry));

        // With a list of a single server, the screen takes it and starts Register without a
        // confirm dialog.
        waitUntil("the single server is chosen", () -> shadowOf(choose).peekNextStartedActivity() != null);
        next(choose, RegisterActivity.class);
        assertEquals(SERVER_URL, AppPrefs.Server.getServerUrl(context));
    }

    /** Register stops at the integrity check with its error, before any request. */
    @Test
    public void registerStopsAtTheIntegrityCheck() {
        // This test never calls register(), the step the other registration tests run after setup,
        // and the screen stops at its integrity check.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(register.getString(R.string.error_emulator_heading)));
        // Either message is accepted: the modified-app text filled with Google, or the emulator
        // text.
        assertTrue(shown.toString(), shown.contains(String.format(register.getString(R.string.error_modified_apk_desc), "Google"))
                || shown.contains(register.getString(R.string.error_emulator_desc)));
        // No player exists on the server, so the check stopped the flow before any request was
        // sent.
        assertEquals("no account was made", 0, server.world().playerCount());

        tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
        // The positive button closes the register screen.
        assertTrue(register.isFinishing());
    }

    /** Behind the integrity check: authentication saves token and user id, consent is asked (once), /gamestate routes to Join. */
    @Test
    public void registrationAsksConsentThenRoutesToJoin() {
        // The controller is kept so that the first screen can be torn down before the second
        // registration.
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = first.get();
        register();
        assertEquals(1, server.world().playerCount());
        // The saved user id must be at least 1001.
        assertTrue(AppPrefs.UserId.getUserId(context) >= 1001);

        waitUntil("the consent dialog shows", () -> consentDialog(register) != null);
        // consentDialog returns the fragment; its dialog holds the text, filled with the app name.
        Dialog consent = consentDialog(register).getDialog();
        assertTrue(texts(consent.getWindow().getDecorView()).contains(
                String.format(register.getString(R.string.consent_1), register.getString(R.string.app_name))));
        tap(consent.findViewById(R.id.button_allow));

        waitUntil("the game state routes on", () -> shadowOf(register).peekNextStartedActivity() != null);
        // After consent is allowed, GET /gamestate reports a running game, which is saved and
        // routes to Join.
        assertTrue(AppPrefs.GameStateRunning.isGameStateRunning(context));
        next(register, JoinActivity.class);
        assertTrue(register.isFinishing());
        // Pausing, stopping and destroying the first screen leaves a single register screen alive
        // for the second round.
        first.pause().stop().destroy();

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();   // registering again
        register();
        waitUntil("the game state routes on", () -> shadowOf(again).peekNextStartedActivity() != null);
        // No ConsentDialog fragment is added the second time, because consent was already
        // answered.
        assertEquals("consent is not asked again", null, consentDialog(again));
        next(again, JoinActivity.class);
    }

    /** Consent refused still goes on; with no game running /gamestate routes to Sync. */
    @Test
    public void refusedConsentAndNoGameRouteToSync() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register();
        waitUntil("the consent dialog shows", () -> consentDialog(register) != null);
        // The scripted /gamestate reports no active game, so the route goes to Sync instead of
        // Join.
        server.world().answerNext("/gamestate", 200, "{\"active\":false,\"game_end\":0,\"change_in\":3600}");
        // Denying consent still moves on; the scripted game state decides where it goes.
        tap(consentDialog(register).getDialog().findViewById(R.id.button_deny));

        waitUntil("the game state routes on", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertFalse(AppPrefs.GameStateRunning.isGameStateRunning(context));
        next(register, SyncActivity.class);
    }

    /** The 15 steps fill the stores, then Main opens with its four tabs. */
    @Test
    public void syncFillsTheStoresAndOpensMain() {
        enterAfterRegister();
        SyncActivity sync = (SyncActivity) open(new Intent(context, SyncActivity.class));
        waitUntil("the sync ends", () -> shadowOf(sync).peekNextStartedActivity() != null);

        // The bookmark counts finished steps: 15 when all are done, and 2 in the next test when
        // /fertilizers fails.
        assertEquals(15, AppPrefs.SyncBookmark.getSyncBookmark(context));
        // The store sizes and the cash of 1000 are what the test world serves.
        assertEquals(9, Database.CropStore.getCrops().size());
        assertEquals(7, Database.FertilizerStore.getList().size());
        assertEquals(13, Database.ShopStore.getProducts().size());
        assertEquals(1000, CyteTecApplication.getSession().farm.getCash());
        assertMainWithFourTabs(open(next(sync, MainActivity.class)));
    }

    /** A failed step shows the error box; retry sends that step again and the sync goes on. */
    @Test
    public void syncRetriesAFailedStep() {
        enterAfterRegister();
        // Only the first /fertilizers call fails; the retry gets the full list of 7.
        server.world().answerNext("/fertilizers", 500, "{}");
        SyncActivity sync = (SyncActivity) open(new Intent(context, SyncActivity.class));
        // The sync's error box and retry button live in the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View errorBox = dialog.findViewById(R.id.sync_error_box);
        waitUntil("the error box shows", () -> errorBox.getVisibility() == View.VISIBLE);
        assertEquals("crops done, fertilizers not", 2, AppPrefs.SyncBookmark.getSyncBookmark(context));

        tap(dialog.findViewById(R.id.sync_retry));
        waitUntil("the sync ends", () -> shadowOf(sync).peekNextStartedActivity() != null);
        assertEquals(7, Database.FertilizerStore.getList().size());
        next(sync, MainActivity.class);
    }

    /** The join button sends POST /join; the player plays, and Sync leads to Main. */
    @Test
    public void joiningLeadsThroughSyncToMain() {
        enterAfterRegister();
        AppPrefs.VirginInstall.clearVirginInstall(context);
        JoinActivity join = (JoinActivity) open(new Intent(context, JoinActivity.class));
        tap(join.findViewById(R.id.button_join));
        waitUntil("the join answers", () -> shadowOf(join).peekNextStartedActivity() != null);
        // Joining sets the local player state, and the server's record marks the player as
        // playing.
        assertTrue(AppPrefs.PlayerState.isPlayerState(context));
        assertTrue(server.world().player(AppPrefs.AccessToken.getAccessToken(context)).toString()
                .contains("\"playing\":true"));

        SyncActivity sync = (SyncActivity) open(next(join, SyncActivity.class));
        waitUntil("the sync ends", () -> shadowOf(sync).peekNextStartedActivity() != null);
        assertMainWithFourTabs(open(next(sync, MainActivity.class)));
    }

    /** Join errors: 426 asks for an upgrade, 427 says suspended, 412 a snackbar with the delay. */
    @Test
    public void joinErrorsShowTheirMessages() {
        enterAfterRegister();
        AppPrefs.VirginInstall.clearVirginInstall(context);
        JoinActivity join = (JoinActivity) open(new Intent(context, JoinActivity.class));

        // Each error is scripted for the next /join only, so the three taps get 412, 427 and 426
        // in turn.
        server.world().answerNext("/join", 412, "{}");
        tap(join.findViewById(R.id.button_join));
        waitUntil("the delay snackbar shows", () -> texts(join).contains(join.getString(R.string.error_join_delay)));
        // A 412 leaves the screen open and only shows the snackbar.
        assertFalse(join.isFinishing());

        server.world().answerNext("/join", 427, "{}");
        tap(join.findViewById(R.id.button_join));
        waitUntil("the suspended dialog shows", () -> latestDialogShows(join.getString(R.string.error_user_suspended)));

        server.world().answerNext("/join", 426, "{}");
        tap(join.findViewById(R.id.button_join));
        waitUntil("the too-old dialog shows", () -> latestDialogShows(join.getString(R.string.error_join_too_old_app)));
        // After all three errors, the player is still not marked as playing and no screen has been
        // started.
        assertFalse(AppPrefs.PlayerState.isPlayerState(context));
        assertEquals(null, shadowOf(join).peekNextStartedActivity());
    }

    // ---- helpers ----

    /** What Register leaves after its consent: the account, then GET /gamestate. */
    private void enterAfterRegister() {
        // Sends the game-state request that Register sends after consent and waits until the game
        // counts as running, so Join and Sync start from a running game.
        register();
        RestClient.getInstance().send(new GetGameStateRequest(false));
        waitUntil("the game runs", () -> AppPrefs.GameStateRunning.isGameStateRunning(context));
    }

    /**
     * Main must have four pages, start on index 1, and have company at index 0 and chat at index
     * 3.
     */
    private static void assertMainWithFourTabs(Activity main) {
        ViewPager pager = main.findViewById(R.id.container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("starts on the farm tab", 1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.fragment_company), pager.getAdapter().getPageTitle(0));
        assertEquals(main.getString(R.string.fragment_chat), pager.getAdapter().getPageTitle(3));
    }

    /**
     * Returns null when no fragment has the tag, which the second registration round relies on.
     */
    private static DialogFragment consentDialog(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConsentDialog");
    }

    /**
     * Returns false while no dialog has been shown or the latest one is hidden, so it can be
     * polled repeatedly.
     */
    private static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * Walks the view tree depth first and taps each TextView whose text equals the string. A group
     * keeps walking after a match, so more than one view can be tapped.
     */
    private static void clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            tap(view);
            return;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Takes the next started intent from the activity's queue, so each call consumes one; it fails
     * when nothing was started or the intent targets another class.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Loads the intent's target class by name and runs Robolectric's full setup on it. Unlike
     * SocialTestBase's open, it does not idle the main looper afterwards.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked, so the tests do not have to declare it.
            throw new IllegalStateException(e);
        }
    }
}
