/*
 * Wraps the Appodeal SDK. initialize reads the adverts preference and the session farm's features,
 * chooses which ad types to request, starts the SDK and registers listeners; the load checks and
 * banner methods do nothing useful until it has run. Rewarded-video load results go to the
 * Callback given to setCallback, while a finished rewarded video or a closed interstitial becomes
 * an AdvertEvents notification. Interstitial and rewarded ads are not auto-cached, so the cache
 * methods must run before an ad can be loaded and shown. reset lets a later initialize run fully
 * again, which the enable-videos dialog uses after turning adverts on.
 */
package app.advert;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import callbacks.Callback;
import app.cytetec.FarmState;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationError;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class AdvertManager {

    private static final String TAG = "b";

    /**
     * Set at the start of initialize, before the SDK reports back, and cleared only by reset;
     * while false the isLoaded checks return false and the banner methods return at once.
     */
    private boolean initialized = false;

    /**
     * Receives rewarded-video outcomes: true when a video loads, false when loading fails, the
     * video expires or it is shown. It is read when each event fires, and null means outcomes are
     * only logged.
     */
    private Callback<Boolean> callback = null;

    /**
     * Snapshot of the profile_pref_adverts preference (absent counts as true) taken by initialize;
     * it decides whether rewarded video is requested and whether cacheRewardedVideo does anything.
     */
    private boolean adsEnabled = false;

    /**
     * Only initialize sets this, and only to true; it decides whether banners are requested and
     * whether showBanner and hideBanner act.
     */
    private boolean limitedMode = false;

    /**
     * Clears only the initialized flag, so the next initialize rereads the preference and restarts
     * the SDK instead of answering true at once.
     */
    public void reset()
    {
        initialized = false;
    }

    /**
     * Handles the SDK's initialization result: a null error list means success, which is logged
     * and reported to callback as true; otherwise each error is logged and callback is not called.
     * Elements are cast to ApdInitializationError, so any other element type throws.
     */
    private static void onInitialized(Callback callback, List list) {
        if(list == null)
        {
            Log.d(TAG, "Advertising initializing successfully completed");
            if(callback != null) { callback.onResult(true); }
        }
        else
        {
            Log.e(TAG, "Error initializing advert controller");
            for(Object o : list)
            {
                ApdInitializationError e = (ApdInitializationError)o;
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * With ads false it shows only an informational dialog with an OK button. With ads true it
     * offers to turn adverts on, but only while profile_pref_adverts is stored as false; an absent
     * preference counts as on, so no dialog appears.
     */
    public static void showEnableVideosDialog(final Activity activity, boolean ads)
    {
        if(!ads) {
            AlertDialog.Builder d = new AlertDialog.Builder(activity);
            d.setMessage(activity.getString(R.string.enable_videos_desc));
            d.setPositiveButton(activity.getString(R.string.ok), null);
            d.show();
        }
        else
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean adverts = preferences.getBoolean("profile_pref_adverts", true);
            if(!adverts)
            {
                AlertDialog.Builder d = new AlertDialog.Builder(activity);
                d.setTitle(activity.getString(R.string.enable_videos_title));
                d.setMessage(activity.getString(R.string.enable_videos_desc));
                d.setNegativeButton(activity.getString(R.string.cancel), null);
                d.setPositiveButton(activity.getString(R.string.enable), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // apply updates the in-memory preferences at once, so the initialize call
                        // below already reads true even before the write reaches disk.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("profile_pref_adverts", true);
                        editor.apply();
                        //re-initialize adverts.
                        AdvertManager advertManager = CyteTecApplication.getAdvertManager();
                        // The reset is needed because initialize returns early once it has run;
                        // without a manager, only the preference changes.
                        if(advertManager != null)
                        {
                            advertManager.reset();
                            advertManager.initialize(activity, null);
                        }
                    }
                });
                d.show();
            }
        }
    }

    public static String getVersion()
    {
        return Appodeal.getVersion();
    }

    /**
     * A repeat call reports true straight to callback without touching the SDK, even while the
     * first initialization is still pending.
     */
    public void initialize(final Activity activity, Callback<Boolean> callback) {

        if(initialized)
        {
            if(callback != null) { callback.onResult(true); }
            return;
        }



        // Set before the SDK finishes so an overlapping call takes the early return instead of
        // initializing and registering listeners a second time.
        initialized = true;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        adsEnabled = preferences.getBoolean("profile_pref_adverts", true);

        // The current session and its farm must both be non-null here, or this throws before the
        // SDK is started.
        FarmState farmState = CyteTecApplication.getSession().farm;
        boolean allowsAds = farmState.hasFeature(65536L);
        // Example: adverts on, API 30 and the feature absent give limited mode; on API 28, or with
        // the feature present, it stays off.
        if(adsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !allowsAds)
        {
            limitedMode = true;
        }

        // Beta builds run the SDK in test mode with debug logging.
        if(CyteTecApplication.isBeta()) {
            Appodeal.setTesting(true);
            Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.debug);
        }

        Appodeal.muteVideosIfCallsMuted(true);

        Log.d(TAG, "Initializing Advertising...");
        // Interstitials are always requested. The banner, which the banner methods toggle, is added
        // only in limited mode, and rewarded video only when adverts are on.
        int adTypes = Appodeal.INTERSTITIAL;
        // Example: limited mode with adverts on requests INTERSTITIAL | BANNER | REWARDED_VIDEO;
        // with adverts off only INTERSTITIAL is requested, since limited mode needs adverts on.
        if(limitedMode) {
            adTypes |= Appodeal.BANNER;
        }
        if(adsEnabled) {
            adTypes |= Appodeal.REWARDED_VIDEO;
        }

        // With auto-cache off for all requested types, ads load only through cacheInterstitial and
        // cacheRewardedVideo; showBanner later turns banner auto-cache back on.
        Appodeal.setAutoCache(adTypes, false); //we'll cache ads as we need them.
        // The listener receives the callback parameter, not the callback field, so initialization
        // success and rewarded-video results can go to different receivers.
        Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), adTypes, (onInitializedApi) -> onInitialized(callback, onInitializedApi));

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean b) {
                Log.d(TAG, "onRewardedVideoLoaded");
                if(AdvertManager.this.callback != null) { AdvertManager.this.callback.onResult(true); }
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                Log.d(TAG, "onRewardedVideoFailedToLoad");
                if(AdvertManager.this.callback != null) { AdvertManager.this.callback.onResult(false); }
            }

            @Override
            public void onRewardedVideoClicked() {
                Log.d(TAG, "onRewardedVideoClicked");

            }

            @Override
            public void onRewardedVideoFinished(double amount, String s1) {
                Log.d(TAG, "onRewardedVideoFinished");
                // A fully watched video posts the reward event, carrying true.
                AdvertEvents.notifyIncentiveEarned();
            }

            @Override
            public void onRewardedVideoClosed(boolean b) {
                Log.d(TAG, "onRewardedVideoClosed");

            }

            @Override
            public void onRewardedVideoExpired() {
                Log.d(TAG, "onRewardedVideoExpired");
                if(AdvertManager.this.callback != null) { AdvertManager.this.callback.onResult(false); }
            }

            @Override
            public void onRewardedVideoShown() {
                Log.d(TAG, "onRewardedVideoShown");
                if(AdvertManager.this.callback != null) {AdvertManager.this.callback.onResult(false); }
            }

            @Override
            public void onRewardedVideoShowFailed() {
                Log.d(TAG, "onRewardedVideoShowFailed");

            }
        });

        // Of the interstitial events, only closing has an effect: it posts the completion event,
        // carrying false.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialShowFailed() {
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
                AdvertEvents.notifyAdCompleted();
            }

            @Override
            public void onInterstitialExpired() {
            }
        });

        // Every banner event is ignored; banner display is driven only by showBanner and
        // hideBanner.
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int i, boolean b) {
            }

            @Override
            public void onBannerFailedToLoad() {
            }

            @Override
            public void onBannerShown() {
            }

            @Override
            public void onBannerClicked() {
            }

            @Override
            public void onBannerShowFailed() {
            }

            @Override
            public void onBannerExpired() {
            }
        });
    }

    /**
     * Before initialize this answers false without asking the SDK; after it, it reports whether an
     * interstitial is cached and ready.
     */
    public boolean isInterstitialLoaded()
    {
        if(!initialized) return false;
        boolean result = Appodeal.isLoaded(Appodeal.INTERSTITIAL);
        return result;
    }

    public boolean isRewardedVideoLoaded()
    {
        if(!initialized) return false;
        boolean result = Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
        return result;
    }

    /**
     * Needed before each interstitial can load, because auto-cache is off for it.
     */
    public void cacheInterstitial(Activity activity)
    {
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
    }

    public void cacheRewardedVideo(Activity activity)
    {
        // These checks stop duplicate requests while a video is already loaded and skip an
        // activity that is null or closing.
        if(!adsEnabled || isRewardedVideoLoaded()) return;

        if(activity == null || activity.isFinishing()) return;

        Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
    }


    /**
     * Replaces the receiver of rewarded-video outcomes for every later event; null stops
     * reporting.
     */
    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    public void release() {

    }

    public void hideBanner(Activity activity)
    {
        if(!initialized) return;
        if(limitedMode) {
            // Only limited mode has the banner set up, so other modes do nothing.
            Appodeal.hide(activity, Appodeal.BANNER_VIEW);
            Appodeal.setAutoCache(Appodeal.BANNER, false);
            // If the activity's layout has no banner_space view, only the SDK banner is hidden and
            // nothing else changes.
            FrameLayout bannerLayout = (FrameLayout)activity.findViewById(R.id.banner_space);
            if(bannerLayout != null) {
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showBanner(Activity activity)
    {
        if(!initialized) return;
        if(limitedMode) {
            // Auto-cache is switched on for banners only, so the banner keeps reloading while
            // shown; if banner_space is missing nothing more happens.
            Appodeal.setAutoCache(Appodeal.BANNER, true);
            FrameLayout bannerLayout = (FrameLayout)activity.findViewById(R.id.banner_space);
            if(bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
                BannerView bannerView = Appodeal.getBannerView(activity);
                // Clearing the container first keeps a repeated call from adding a second banner
                // view.
                bannerLayout.removeAllViews();
                bannerLayout.addView(bannerView);
                Appodeal.show(activity, Appodeal.BANNER_VIEW);
            }
        }
    }

    public void showInterstitial(Activity activity) {
        Appodeal.show(activity, Appodeal.INTERSTITIAL);
    }

    public void showRewardedVideo(Activity activity, String placement) {
        Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
    }
}
