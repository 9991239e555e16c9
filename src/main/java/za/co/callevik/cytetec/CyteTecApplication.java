/*
 * Maps the app's process-wide state to static fields that onCreate fills once at startup and that
 * other code reads through static getters. onCreate captures the application context and sets up
 * crash reporting, the default EventBus, analytics, Realm, ads, the Facebook SDK and ANR
 * reporting, then creates the first GameManager session. The server URL and access token are read
 * lazily from AppPrefs and cached until resetSession clears them. isSignatureValid hashes the
 * installed signing certificates and reports each one that matches neither known digest. Every
 * static field starts out null or false, so callers depend on onCreate having run.
 */
package za.co.callevik.cytetec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import app.advert.AdvertManager;
import app.analytics.AnalyticsStub;
import app.analytics.AnrReporter;
import app.analytics.CrashReporter;
import app.api.LogMessageRequest;
import app.dispatch.RestClient;
import app.farm.model.TrafficSnapshot;
import app.cytetec.AppVisibilityTracker;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;
import app.cytetec.TamperDetector;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import sound.SoundAlerts;

import base.BaseApplication;

import com.facebook.FacebookSdk;
import com.getkeepsafe.relinker.MissingLibraryException;
import com.google.firebase.FirebaseApp;

import de.greenrobot.event.EventBus;

import events.ErrorEvent;

import java.security.MessageDigest;

public class CyteTecApplication extends BaseApplication {

    private static final String TAG = CyteTecApplication.class.getSimpleName();

    /**
     * Set in onCreate and null before it, so isSignatureValid and getAppContext only work after
     * startup.
     */
    private static Context appContext;
    private static AdvertManager advertManager;
    private static TrafficSnapshot uidTracker;
    private static boolean ready;
    private static GameManager session;
    /**
     * Set to true only when Realm's native library is missing at startup, so other code can skip
     * database work instead of failing.
     */
    public static boolean realmUnavailable;

    /**
     * Filled on first read by getServerUrl and getAccessToken. An empty string counts as unset and
     * triggers another read.
     */
    private static String serverUrl, accessToken;
    private static String appPackageName;
    private static boolean tracking;
    private static AppVisibilityTracker visibilityTracker;

    /**
     * Clears the session and cached credentials first, then stops music through SoundAlerts.
     */
    public static void resetState() {
        resetSession();
        SoundAlerts.stopMusic();
    }

    /**
     * Clears both cached strings so the next getAccessToken and getServerUrl calls read AppPrefs
     * again.
     */
    public static void resetSession() {
        // A new GameManager replaces the old one, so code that still holds the previous session
        // keeps a separate object.
        session = new GameManager();
        serverUrl = null;
        accessToken = null;
    }

    public static String getAccessToken() {
        if (StringUtils.isEmpty(accessToken)) {
            // Stores whatever AppPrefs returns, so an empty stored token sends every later call
            // back to AppPrefs.
            accessToken = AppPrefs.AccessToken.getAccessToken(null);
        }
        return accessToken;
    }

    public static String getServerUrl() {
        if (StringUtils.isEmpty(serverUrl)) {
            serverUrl = AppPrefs.Server.getServerUrl(null);
        }
        return serverUrl;
    }

    // Compares the SHA digest of each signing certificate with the known digests
    public static boolean isSignatureValid() {
        // Stays false unless a digest matches, so an exception or a certificate list with no match
        // yields false.
        boolean result = false;
        try {
            @SuppressWarnings("deprecation") PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : pi.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String currentSignature = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP) ;
                if ("7eVF31OolkXOUw+GUEW61+FMXoM=".equals(currentSignature) || "7aZBPD46lUkhFP4HzZU62JfkDRo=".equals(currentSignature)) {
                    result = true;
                    break;
                } else {
                    // A LogMessageRequest is sent for each certificate that does not match, before
                    // the loop moves on to the next one.
                    RestClient.getInstance().send(new LogMessageRequest("App Signature not found: " + currentSignature));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Unable to get app signature", ex);
            CrashReporter.recordException(ex);
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tracking = false;
        ready = false;
        realmUnavailable = false;
        // Must be set before the AppPrefs reads below, which receive appContext.
        appContext = getApplicationContext();
        appPackageName = getPackageName();
        FirebaseApp.initializeApp(this);
        int userId = AppPrefs.UserId.getUserId(appContext);
        // The crash user id is set only for a stored id above zero. For example, server id 3 and
        // user 42 give "S3U42".
        if (userId > 0) {
            CrashReporter.setUserId("S" + AppPrefs.Server.getServerId(appContext)
                    + "U" + String.valueOf(userId));
        }
        // installDefaultEventBus fails if a default bus already exists, so this must run before
        // any EventBus.getDefault call, including the one in postEvent. Subscriber exceptions are
        // logged, not rethrown.
        EventBus.builder().logSubscriberExceptions(true).logNoSubscriberMessages(true).sendSubscriberExceptionEvent(false).sendNoSubscriberEvent(false).throwSubscriberException(false).installDefaultEventBus();
        TamperDetector.setup(this);
        AnalyticsStub.initialize(this);
        Log.d(TAG, "Application started");
        uidTracker = new TrafficSnapshot(getApplicationInfo().uid);
        visibilityTracker = new AppVisibilityTracker(this);
        try {
            Database.initRealm(appContext);
        } catch (MissingLibraryException mex) {
            Log.e(TAG, "Unable to init Realm. Missing lib probably due to app bundle sharing");
            realmUnavailable = true;
        }
        advertManager = new AdvertManager();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AnrReporter.start();
        // Created last, so getSession returns null until onCreate completes.
        session = new GameManager();
    }

    public static void enableTracking() {
        tracking = true;
    }

    public static void disableTracking() {
        tracking = false;
    }

    public static AdvertManager getAdvertManager() {
        return advertManager;
    }

    /**
     * The setting "cytetec.server" (a system property) points the app at another server-list
     * host, e.g. a local stand-in. Without it, isBeta always returns false, so this yields the
     * https address.
     */
    public static String getBaseUrl(){
        return System.getProperty("cytetec.server",
                isBeta() ? "http://staging.game.example" : "https://live.game.example");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static GameManager getSession() {
        return session;
    }

    public static TrafficSnapshot getUidTracker() {
        return uidTracker;
    }

    public static String getAppPackage() {
        return appPackageName;
    }

    public static boolean isBeta() {
        return false;
    }

    public static boolean isTracking() {
        return tracking;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void postEvent(int eventName) {
        EventBus.getDefault().post(new ErrorEvent(eventName));
    }

    /**
     * The parameter shadows the field, so the assignment has to qualify it with the class name.
     */
    public static void setReady(boolean ready) {
        CyteTecApplication.ready = ready;
    }
}
