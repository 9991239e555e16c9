/*
 * Runs the launch screen: it decides which data sets the server must send, fires one request per
 * set through RestClient, and marks each set loaded as ResponseEvent replies arrive on the main
 * thread. The six-slot arrays requiredFlags and loadedFlags are the shared state; once they match,
 * navigateOnward picks the next screen after a minimum display time. A CountDownTimer bounds the
 * wait, opening the intro screen when there is no access token or showing a timeout dialog
 * otherwise. Any error dialog closes the whole task on OK or cancel, and event bus registration
 * follows onResume and onPause.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.core.splashscreen.SplashScreen;

import events.ActiveOfferEvent;
import app.events.CompanyChangedEvent2;
import events.ErrorEvent;
import events.ManagerExpiredEvent;
import app.events.NetworkErrorEvent;
import events.ResponseEvent;

import app.api.GetCompanyRequest;
import app.api.GetFarmRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetGameStateRequest;
import app.api.GetMarketRequest;
import app.api.GetPlotsRequest;
import app.api.LogMessageRequest;
import app.api.UpdateDeviceInfoRequest;

import app.dispatch.RestClient;

import app.farm.model.PendingAction;
import app.farm.model.Sponsor;
import app.farm.model.ThemeManager;
import app.farm.model.Upgrade;

import app.cytetec.DeviceInspector;
import app.cytetec.ReferrerHelper;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.analytics.AnalyticsStub;
import app.analytics.CrashReporter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    
    /**
     * Retries used so far, shared by all six request types: ten failures in any mix use it up, and
     * the next failure of any type shows the load error dialog.
     */
    private int failureCount;
    
    /**
     * Bounds the whole load; it is null when no timer runs, so cancelTimer can be called any
     * number of times.
     */
    private CountDownTimer delayTimer;
    
    private int attemptCount;
    
    /**
     * True when no access token exists; then nothing is requested and the timer's end opens the
     * intro screen instead of an error.
     */
    private boolean isFallbackLaunch;
    
    /**
     * Kept so that a newer dialog or onDestroy can dismiss the one on screen.
     */
    private AlertDialog errorDialog;
    
    /**
     * Set once any error dialog is requested; only then does back finish the activity.
     */
    private boolean errorShown = false;
    
    /**
     * Guards navigateOnward so that replies arriving after the sets already match cannot start a
     * second navigation.
     */
    private boolean navigated;
    
    // indices: 0 game state, 1 farm, 2 plots, 3 market, 4 company, 5 farm upgrades
    boolean requiredFlags[] = new boolean[6];
    
    /**
     * Set as each reply succeeds; loading is complete only when every slot equals the matching
     * requiredFlags slot, so a slot that was not required must also stay false.
     */
    boolean loadedFlags[] = new boolean[6];
    
    /**
     * Taken when the requests go out; navigateOnward measures the minimum splash time from it.
     */
    private long startTimeMillis;
    
    /**
     * Counts timer ticks so the progress view appears only on the second tick and never when
     * loading finishes quickly.
     */
    private int tickCount;
    
    /**
     * Stops and drops the timer so its onFinish cannot open a dialog or the intro screen after the
     * activity has moved on.
     */
    private void cancelTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }
    
    /**
     * Reached only from the timer when no access token exists; finish removes the splash from the
     * back stack.
     */
    private void openIntro() {
        cancelTimer();
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }
    
    /**
     * True when any stored farm upgrade ends later than now; end times are in seconds, so the
     * millisecond clock is divided by 1000. A null or empty list gives false, which makes
     * startLoading request the upgrades.
     */
    private boolean hasUnexpiredSession() {
        List<Upgrade> upgrades = Database.FarmUpgradeStore.getList();
        if (upgrades != null) {
            for (int i = 0; i < upgrades.size(); i++) {
                Upgrade next = upgrades.get(i);
                if (next.getEndTime() > System.currentTimeMillis() / 1000) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
        
    }
    
    /**
     * Runs once, when every required set has loaded: it sends device info if the preference asks
     * for it, starts tracking, clears the session's loaded mark, and restores the session for a
     * running game with a player before scheduling the screen switch.
     */
    private void navigateOnward() {
        cancelTimer();

        if (AppPrefs.DeviceInfo.isDeviceInfo(this)) {
            RestClient.getInstance().send(new UpdateDeviceInfoRequest(this, getApplication()));
        }

        AnalyticsStub.initTracking(this);

        CyteTecApplication.getSession().isLoaded = false;
        
        List<PendingAction> alerts = Database.ShowEventStore.getList();
        
        if (alerts != null && alerts.size() > 0) {
            // Sticky, so any subscriber that registers later still receives the offer.
            EventBus.getDefault().postSticky(new ActiveOfferEvent());
        }
        
        if (AppPrefs.GameStateRunning.isGameStateRunning(this) && AppPrefs.PlayerState.isPlayerState(this)) {
            Database.AlertStore.expire();
            CyteTecApplication.getSession().restore(this);
        }
        
        // keep the splash visible for at least 1.5 seconds
        long delay = 10;
        long timeElapsed = (System.currentTimeMillis() - startTimeMillis);
        // Example: 400 ms after the requests went out, delay becomes 1100 ms; at 1500 ms or later
        // it stays at 10 ms.
        if (timeElapsed < 1500) {
            delay = 1500 - timeElapsed;
        }
        
        final Activity activity = this;
        
        // The route is chosen when the delay ends, so preference changes made in the meantime
        // still count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                
                // Without a running game, a sync bookmark below 15 goes to sync and anything else
                // to game over; with one, force-join or a missing player state go to join, a
                // bookmark below 15 goes to sync, and only the remaining case reaches the main
                // screen.
                if (!AppPrefs.GameStateRunning.isGameStateRunning(activity)) {
                    if (AppPrefs.SyncBookmark.getSyncBookmark(null) < 15) {
                        intent = new Intent(activity, SyncActivity.class);
                    } else {
                        intent = new Intent(activity, GameOverActivity.class);
                    }
                } else if (AppPrefs.ForceJoin.isForceJoin(activity)) {
                    intent = new Intent(activity, JoinActivity.class);
                } else if (!AppPrefs.PlayerState.isPlayerState(activity)) {
                    intent = new Intent(activity, JoinActivity.class);
                } else if (AppPrefs.SyncBookmark.getSyncBookmark(null) < 15) {
                    intent = new Intent(activity, SyncActivity.class);
                } else {
                    intent = new Intent(activity, MainActivity.class);
                }
                
                startActivity(intent);
                activity.finish();
            }
        }, delay);
        
        
    }
    
    /**
     * Sets up the views, checks network, app version, crop count, integrity and server URL, then
     * fills requiredFlags and sends one request per flag. Every early return ends with a dialog or
     * a finish and starts no timer.
     */
    private void startLoading() {
        
        if (CyteTecApplication.isBeta()) {
            findViewById(R.id.development).setVisibility(View.VISIBLE);
        } else {
            String url = CyteTecApplication.getBaseUrl();
            // A non-beta build whose base URL contains "beta" finishes at once without loading
            // anything.
            if (url.contains("beta")) {
                Log.wtf(TAG, "TRYING TO BUILD A RELEASE VERSION POINTING TO BETA");
                finish();
                return;
            }
        }
        
        Sponsor sponsor = Database.SponsorshipStore.get();
        if (sponsor != null && !StringUtils.isEmpty(sponsor.getSplashUrl())) {
            ImageView img = (ImageView)findViewById(R.id.sponsor_image);
            Glide
                .with(this)
                .load(sponsor.getSplashUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
            img.setVisibility(View.VISIBLE);
        }
        
        ImageView tractorImage = (ImageView)findViewById(R.id.tractor);
        ThemeManager.setSplashImage(tractorImage);
        
        tractorImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right));
        
        // With no network no request is sent, and the dialog is the only way out.
        if (!StringUtils.isNetworkAvailable(this)) {
            showErrorDialog(getResources().getString(R.string.error_internet_heading), getResources().getString(R.string.error_internet_desc));
            return;
        }
        
        String appVersion = StringUtils.getAppVersion(this);
        // A changed app version or a crop count other than 9 resets the sync bookmark to 0, which
        // later routes to the sync screen because 0 is below 15.
        if (!appVersion.isEmpty() && !AppPrefs.VersionSync.getVersionSync(this).equals(appVersion)) {
            AppPrefs.SyncBookmark.setSyncBookmark(this, 0);
        }
        
        if (Database.CropStore.getCount() != 9) {
            AppPrefs.SyncBookmark.setSyncBookmark(this, 0);
        }
        
        int integrity = DeviceInspector.checkIntegrity(this);
        // A result of 2 stops loading with the modified-package dialog; any other value continues.
        if (integrity == 2) {
            showErrorDialog(getString(R.string.error_loaderror_heading), String.format(Locale.getDefault(), getString(R.string.error_modified_apk_desc), "Google"));
            return;
        }
        
        attemptCount = 0;
        int timeout = 30000;
        if (AppPrefs.AccessToken.hasAccessToken(this)) {
            isFallbackLaunch = false;
            String cachedBaseUrl = CyteTecApplication.getServerUrl();
            // A stored server URL that is empty or does not match the expected host pattern is
            // cleared, reported to the server with the user id, and the user is sent to choose a
            // server.
            if (StringUtils.isEmpty(cachedBaseUrl) || !cachedBaseUrl.matches("https?://[-a-zA-Z0-9]+.gameserver.example")) {
                AppPrefs.Server.saveServer(this, null, 0, "");
                RestClient.getInstance().send(new LogMessageRequest("ERROR: URL BROKEN! url=" + cachedBaseUrl + " user=" + AppPrefs.UserId.getUserId(null)));
        
                startActivity(new Intent(this, ChooseServerActivity.class));
                finish();
                return;
            }
    
            // With a token, farm and company are always needed; a running game with a player adds
            // plots and market, otherwise the game state is fetched instead.
            requiredFlags[1] = true;
            requiredFlags[4] = true;
            
            if (AppPrefs.GameStateRunning.isGameStateRunning(this) && AppPrefs.PlayerState.isPlayerState(this)) {
                requiredFlags[2] = true;
                requiredFlags[3] = true;
            } else {
                requiredFlags[0] = true;
            }
            
            // Upgrades are fetched when the reload preference is set or no stored upgrade is still
            // running.
            if (AppPrefs.ReloadFarmUpgrade.getReloadFarmUpgrade(this) || !hasUnexpiredSession()) {
                requiredFlags[5] = true;
            }
        } else {
            // Without a token every flag stays false and no request is sent, so only the 1500 ms
            // timer ends this screen, through openIntro.
            isFallbackLaunch = true;
            timeout = 1500;
        }
        
        Log.d(TAG, "Required Flags = " + Arrays.toString(requiredFlags));
        
        // Requests go out in index order, but replies may come back in any order; the handler only
        // compares the two arrays.
        if (requiredFlags[0]) {
            RestClient.getInstance().send(new GetGameStateRequest(false));
        }
        
        if (requiredFlags[1]) {
            RestClient.getInstance().send(new GetFarmRequest());
        }
        
        if (requiredFlags[2]) {
            RestClient.getInstance().send(new GetPlotsRequest());
        }
        
        if (requiredFlags[3]) {
            RestClient.getInstance().send(new GetMarketRequest());
        }
        
        if (requiredFlags[4]) {
            RestClient.getInstance().send(new GetCompanyRequest());
        }
    
        if (requiredFlags[5]) {
            RestClient.getInstance().send(new GetFarmUpgradesRequest());
        }
        
        tickCount = 0;
        startTimeMillis = System.currentTimeMillis();
        // Ticks once a second for timeout milliseconds: 30 seconds with a token, 1.5 seconds
        // without.
        delayTimer = new CountDownTimer(timeout, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                if (tickCount == 2) {
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onFinish() {
                // Does nothing once the activity is closing, for instance after navigation has
                // called finish.
                if (isFinishing()) {
                    return;
                }
                
                if (isFallbackLaunch) {
                    openIntro();
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loadtimeout_heading), getResources().getString(R.string.error_loadtimeout_desc));
                }
            }
        }.start();
    }

    /**
     * Holds the system splash screen on top until the handler posted in onCreate clears it after
     * minDelayMillis.
     */
    private boolean minDelayPending = true;

    private final int minDelayMillis = 800;

    private boolean isMinDelayPending() {
        return minDelayPending;
    }

    private void clearMinDelay() {
        minDelayPending = false;
    }

    /**
     * Back is ignored during loading and closes the screen only after an error dialog was
     * requested.
     */
    @Override
    public void onBackPressed() {
        if (errorShown) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash library keeps checking this condition, so the system splash stays up until
        // clearMinDelay runs 800 ms later.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> {
            return isMinDelayPending();
        });

        new Handler().postDelayed(this::clearMinDelay, minDelayMillis);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        
        // When the application reports its database unavailable, the bundle alert is shown and
        // loading never starts.
        if (CyteTecApplication.realmUnavailable) {
            CrashReporter.recordNonFatal("InvalidAppBundle","Invalid App bundle. Possible sharing of the app bundle");
            JoinActivity.showAlert(this,getString(R.string.incorrect_app_bundle_head),getString(R.string.incorrect_app_bundle_desc),getString(R.string.install));
            return;
        }
    
        // A referrer failure is recorded and logged but does not stop loading.
        try {
            ReferrerHelper.checkInstallReferrer(this, this.getApplication());
        } catch (Exception e) {
            CrashReporter.recordException(e);
            Log.e(TAG, "Exception checking referral ", e);
        }

        failureCount = 0;
        
        // Drops sticky events left from earlier runs so stale replies cannot mark sets as loaded.
        EventBus.getDefault().removeAllStickyEvents();
        
        ThemeManager.loadTheme(this);
    
        CyteTecApplication.getSession().splashActive = true;
        
        startLoading();
    }
    
    @Override
    protected void onDestroy() {
        cancelTimer();
        
        // Dismissed here so the dialog does not outlive the activity's window.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    
        super.onDestroy();
    }
    
    /**
     * Success sets the reply's loadedFlags slot; failure resends the same request while
     * failureCount is below 10, and the eleventh failure shows the load error. Each reply is
     * removed from the sticky store so the next registerSticky in onResume does not deliver it
     * again.
     */
    public void onEventMainThread(ResponseEvent event) {
        switch (event.getAction()) {
            case GET_GAME_STATE:
                if (event.isSuccess()) {
                    loadedFlags[0] = true;
                } else if (failureCount < 10) {
                    failureCount++;
                    RestClient.getInstance().send(new GetGameStateRequest(false));
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loaderror_heading), getResources().getString(R.string.error_failed_to_load));
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            
            case GET_FARM:
                if (event.isSuccess()) {
                    loadedFlags[1] = true;
                } else if (failureCount < 10) {
                    failureCount++;
                    RestClient.getInstance().send(new GetFarmRequest());
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loaderror_heading), getResources().getString(R.string.error_failed_to_load));
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            
            case GET_PLOTS:
                if (event.isSuccess()) {
                    loadedFlags[2] = true;
                } else if (event.getStatusCode() == 450) {
                    requiredFlags[2] = false;
                    requiredFlags[0] = true;
                    RestClient.getInstance().send(new GetGameStateRequest(false));
                } else if (failureCount < 10) {
                    failureCount++;
                    RestClient.getInstance().send(new GetPlotsRequest());
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loaderror_heading), getResources().getString(R.string.error_failed_to_load));
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            
            case GET_MARKET:
                if (event.isSuccess()) {
                    loadedFlags[3] = true;
                } else if (failureCount < 10) {
                    failureCount++;
                    RestClient.getInstance().send(new GetMarketRequest());
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loaderror_heading), getResources().getString(R.string.error_failed_to_load));
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            
            case GET_COMPANY:
                // With a company id of 0 the reply counts as loaded whether or not it succeeded.
                if (AppPrefs.CompanyId.getCompanyId(this) == 0) {
                    loadedFlags[4] = true;
                } else if (event.isSuccess()) {
                    loadedFlags[4] = true;
                } else if (failureCount < 10) {
                    failureCount++;
                    RestClient.getInstance().send(new GetCompanyRequest());
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loaderror_heading), getResources().getString(R.string.error_failed_to_load));
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
    
            case GET_FARM_UPGRADES:
                if (event.isSuccess()) {
                    loadedFlags[5] = true;
                } else if (failureCount < 10) {
                    failureCount++;
                    RestClient.getInstance().send(new GetFarmUpgradesRequest());
                } else {
                    showErrorDialog(getResources().getString(R.string.error_loaderror_heading), getResources().getString(R.string.error_failed_to_load));
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            
            // Replies for other actions return before the check, so they never trigger navigation.
            default:
                EventBus.getDefault().removeStickyEvent(event);
                return;
        }
        
        // Example: with slots 1, 4 and 5 required, the arrays match only after farm, company and
        // upgrades have all succeeded; a success in a slot that was not required also makes them
        // differ.
        boolean foundError = false;
        for (int i = 0; i < requiredFlags.length; i++) {
            if (requiredFlags[i] != loadedFlags[i]) {
                foundError = true;
                break;
            }
        }
        if (foundError == false && navigated == false) {
            navigated = true;
            navigateOnward();
        }
    }
    
    /**
     * Stops the timer and replaces any dialog already on screen; errorShown is set even when the
     * activity is finishing, so back still closes it. A failing show is only logged.
     */
    private void showErrorDialog(String title, String message) {
        cancelTimer();
        
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        
        errorShown = true;
        
        if (isFinishing()) {
            return;
        }
    
        final Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> closeAppOnOk(activity, dialogInterface, i));
            builder.setOnCancelListener(dialogInterface -> closeAppOnCancel(activity, dialogInterface));
        
        errorDialog = builder.create();
        try {
            errorDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Cannot show error dialog ", e);
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so OK and cancel both
     * end the app's screens.
     */
    private static void closeAppOnOk(final Activity activity, DialogInterface dialogInterface, int i) {
        activity.finishAffinity();
    }

    private static void closeAppOnCancel(final Activity activity, DialogInterface dialogInterface) {
        activity.finishAffinity();
    }

    @Override
    public void onPause() {
        // Unregistering here means replies that arrive in the background stay sticky until
        // onResume registers again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        CyteTecApplication.disableTracking();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // registerSticky delivers any sticky replies that arrived while paused, so no reply is
        // lost across a pause.
        EventBus.getDefault().registerSticky(this);
        CyteTecApplication.enableTracking();
        // Ensure the device does not dim or go to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * These events are only consumed, so later sticky subscribers do not receive them.
     */
    public void onEventMainThread(ManagerExpiredEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
    
    public void onEventMainThread(CompanyChangedEvent2 event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
    
    /**
     * A general error clears every sticky event and recreates the activity, which runs onCreate
     * and the whole load again with fresh flags and counters.
     */
    public void onEventMainThread(ErrorEvent event) {
        EventBus.getDefault().removeAllStickyEvents();
        recreate();
    }
    
    public void onEventMainThread(NetworkErrorEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Exceptions thrown inside any event subscriber are reported to the crash reporter instead of
     * being lost.
     */
    public void onEvent(SubscriberExceptionEvent errorEvent) {
        CrashReporter.recordException(errorEvent.throwable);
    }
}
