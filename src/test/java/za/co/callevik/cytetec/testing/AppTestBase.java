package za.co.callevik.cytetec.testing;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.api.AuthenticateUserRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import gameserver.GameServer;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.push.PushFirebaseMessagingService;

/**
 * Runs the app under Robolectric against the game server stand-in on this machine. The server is listed
 * under a name of the game-server form; the JVM's HTTP proxy setting sends that name to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String SERVER_URL = "http://local.gameserver.example";

    protected GameServer server;
    protected Context context;

    @Before
    public void startServer() {
        server = GameServer.start(SERVER_URL);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("cytetec.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        closeScreens();
        server.stop();
        // On a device the process ends with the app; here the ANR watchdog thread each test's app starts would
        // watch a main looper that is gone and report stalls that never happened.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof com.github.anrwatchdog.ANRWatchDog) {
                thread.interrupt();
            }
        }
    }

    /**
     * On a device the screens end with the process; here they would live on into the next test, and their timers
     * would act on its session. Each screen still open is paused, stopped and destroyed, as Android would.
     */
    private static void closeScreens() {
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        for (Activity screen : screens.getActivitiesInStage(Stage.RESUMED)) {
            android.callActivityOnPause(screen);
        }
        for (Stage stage : new Stage[] {Stage.STARTED, Stage.PAUSED}) {
            for (Activity screen : screens.getActivitiesInStage(stage)) {
                android.callActivityOnStop(screen);
            }
        }
        for (Stage stage : new Stage[] {Stage.CREATED, Stage.STOPPED}) {
            for (Activity screen : screens.getActivitiesInStage(stage)) {
                android.callActivityOnDestroy(screen);
            }
        }
    }

    /** What the app keeps after its integrity check and registration: the chosen server, the token and the user id. */
    protected void register() {
        AppPrefs.Server.saveServer(context, SERVER_URL, 1, "Local");
        CyteTecApplication.resetSession();
        BooleanSupplier registered = () -> AppPrefs.AccessToken.hasAccessToken(context) && AppPrefs.UserId.getUserId(context) > 0;
        RestClient.getInstance().send(new AuthenticateUserRequest(1, "test-device"));
        waitUntil("the access token and user id are saved (server saw " + server.world().requests() + ")", registered);
    }

    /**
     * A request to the stand-in as a player's app would send it (another player's, or this one's outside its screens);
     * an error answer fails the test, as a set-up that did not happen.
     */
    protected String call(String token, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        if (status >= 400) {
            fail(method + " " + path + " answered " + status);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Taps a view as a player's finger would, then lets the app answer. A list or scroll view is scrolled to it first;
     * a view that is not shown, has no size or does not lie whole inside its window can't be tapped.
     */
    public static void tap(View view) {
        if (view.isLayoutRequested()) {
            ShadowLooper.idleMainLooper();   // a view just added or changed is laid out first; the rest is tapped as it stands
        }
        int margin = (int) (24 * view.getResources().getDisplayMetrics().density);   // past a scroll view's padding
        view.requestRectangleOnScreen(new Rect(0, -margin, view.getWidth(), view.getHeight() + margin), true);
        if (view.isLayoutRequested()) {
            ShadowLooper.idleMainLooper();
        }
        Rect seen = new Rect();
        if (view.getGlobalVisibleRect(seen) && seen.height() < view.getHeight()) {
            // A padded scroll view stops that request short of its end, where a player's drag takes it.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof ScrollView || parent instanceof NestedScrollView) {
                    ((View) parent).scrollBy(0, margin);
                    break;
                }
            }
            ShadowLooper.idleMainLooper();
        }
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(seen)
                || seen.width() < view.getWidth() || seen.height() < view.getHeight()) {
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
            fail("a player can't tap " + name + " " + texts(view) + ": shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight()
                    + " px, of which " + seen.width() + "x" + seen.height() + " inside its window");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The row of the list that shows the text. */
    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits until every request the app has sent is answered and its answer handled on the main thread. */
    protected static void waitForAnswers() {
        okhttp3.Dispatcher calls = za.co.callevik.cytetec.TestCyteTecApplication.calls(RestClient.getInstance());
        waitUntil("the app's requests are answered", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A push as the host delivers it to the messaging service, once the thread the service hands it to (which shows
     * the notification) has ended.
     */
    protected static void deliverPush(android.os.Bundle data) throws InterruptedException {
        org.robolectric.Robolectric.setupService(PushFirebaseMessagingService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == PushFirebaseMessagingService.class) thread.join();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether the spinner shown last (a ProgressDialogHelper's, which the player can't close) is still up. */
    protected static boolean spinnerShown() {
        android.app.Dialog last = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(za.co.callevik.cytetec.R.id.progress_spinner) != null) last = shown;
        }
        return last != null && last.isShowing();
    }

    /** Runs the main looper until the condition holds; requests answer on OkHttp's threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        if (!within(20000, condition)) {
            fail("Timed out waiting until " + what);
        }
    }

    private static boolean within(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
