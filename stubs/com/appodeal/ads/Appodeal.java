// Stand-in for Appodeal's com.appodeal.ads.Appodeal (Appodeal SDK 3.x), with no ad network behind it. Caching an ad
// type makes it loaded; showing a loaded ad reports it shown and finished (a rewarded video also reports its reward),
// then closed, so the app's reward and completion code runs. Showing an ad that is not loaded reports a failed show.
// Callbacks arrive on the main thread, as with the real SDK.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.utils.Log;

public class Appodeal {

    public static final int NONE = 0;
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;
    public static final int BANNER_TOP = 16;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;

    private static final int BANNERS = BANNER | BANNER_BOTTOM | BANNER_TOP | BANNER_VIEW;
    private static final double REWARD_AMOUNT = 1.0;
    private static final String REWARD_CURRENCY = "reward";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static boolean initialized;
    private static int initializedTypes;
    private static int autoCacheTypes = INTERSTITIAL | BANNERS | REWARDED_VIDEO;
    private static int loadedTypes;
    private static boolean testing;
    private static Log.LogLevel logLevel = Log.LogLevel.none;
    private static boolean muteVideosIfCallsMuted;

    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static BannerCallbacks bannerCallbacks;

    public static String getVersion() {
        // Always this fixed string here, where the SDK reports its own build.
        return "3.0.0";
    }

    /**
     * setTesting, setLogLevel and muteVideosIfCallsMuted only store values here; nothing reads
     * them, so none changes ad behaviour.
     */
    public static void setTesting(boolean value) {
        testing = value;
    }

    public static void setLogLevel(Log.LogLevel level) {
        logLevel = level;
    }

    public static void muteVideosIfCallsMuted(boolean value) {
        muteVideosIfCallsMuted = value;
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        if (autoCache) {
            autoCacheTypes |= adTypes;
        } else {
            autoCacheTypes &= ~adTypes;
        }
    }

    /**
     * Any appKey works and the callback always gets null errors, so initialization never fails
     * here, unlike with the SDK.
     */
    public static void initialize(Activity activity, String appKey, int adTypes, ApdInitializationCallback callback) {
        initialized = true;
        initializedTypes |= adTypes;
        handler.post(() -> {
            if (callback != null) {
                callback.onInitializationFinished(null);
            }
        });
        int autoCached = adTypes & autoCacheTypes;
        if (autoCached != NONE) {
            cache(activity, autoCached);
        }
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static boolean isLoaded(int adTypes) {
        return adTypes != NONE && (loadedTypes & adTypes) == adTypes;
    }

    public static void cache(Activity activity, int adTypes) {
        if (!initialized) {
            return;
        }
        // Only the types given to initialize can load; any banner type stands for all banner placements.
        int initializedOrBanners = (initializedTypes & BANNERS) != 0 ? initializedTypes | BANNERS : initializedTypes;
        adTypes &= initializedOrBanners;
        if (has(adTypes, INTERSTITIAL)) {
            loadedTypes |= INTERSTITIAL;
            handler.post(() -> {
                if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialLoaded(false);
            });
        }
        if ((adTypes & BANNERS) != 0) {
            loadedTypes |= adTypes & BANNERS;
            handler.post(() -> {
                // Every banner reports a fixed height of 50, whatever the placement.
                if (bannerCallbacks != null) bannerCallbacks.onBannerLoaded(50, false);
            });
        }
        if (has(adTypes, REWARDED_VIDEO)) {
            loadedTypes |= REWARDED_VIDEO;
            handler.post(() -> {
                if (rewardedVideoCallbacks != null) rewardedVideoCallbacks.onRewardedVideoLoaded(false);
            });
        }
    }

    public static boolean show(Activity activity, int adTypes) {
        if ((adTypes & BANNERS) != 0) {
            return showBanner(activity, adTypes & BANNERS);
        }
        if (has(adTypes, REWARDED_VIDEO)) {
            return showRewardedVideo(activity);
        }
        if (has(adTypes, INTERSTITIAL)) {
            return showInterstitial(activity);
        }
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
        loadedTypes &= ~(adTypes & BANNERS);
    }

    public static BannerView getBannerView(Activity activity) {
        return new BannerView(activity);
    }

    private static boolean showRewardedVideo(Activity activity) {
        if (!isLoaded(REWARDED_VIDEO)) {
            handler.post(() -> {
                if (rewardedVideoCallbacks != null) rewardedVideoCallbacks.onRewardedVideoShowFailed();
            });
            return false;
        }
        loadedTypes &= ~REWARDED_VIDEO;
        // Shown, finished and closed arrive together at once, with the fixed REWARD_AMOUNT and
        // REWARD_CURRENCY, where the SDK reports them as the user watches.
        handler.post(() -> {
            if (rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoShown();
                rewardedVideoCallbacks.onRewardedVideoFinished(REWARD_AMOUNT, REWARD_CURRENCY);
                rewardedVideoCallbacks.onRewardedVideoClosed(true);
            }
        });
        if (has(autoCacheTypes, REWARDED_VIDEO)) {
            cache(activity, REWARDED_VIDEO);
        }
        return true;
    }

    private static boolean showInterstitial(Activity activity) {
        if (!isLoaded(INTERSTITIAL)) {
            handler.post(() -> {
                if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialShowFailed();
            });
            return false;
        }
        loadedTypes &= ~INTERSTITIAL;
        // Shown and closed arrive together at once, where the SDK reports closed only when the
        // user dismisses the ad.
        handler.post(() -> {
            if (interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialShown();
                interstitialCallbacks.onInterstitialClosed();
            }
        });
        if (has(autoCacheTypes, INTERSTITIAL)) {
            cache(activity, INTERSTITIAL);
        }
        return true;
    }

    private static boolean showBanner(Activity activity, int bannerTypes) {
        if ((loadedTypes & BANNERS) == 0 && (autoCacheTypes & BANNERS) != 0) {
            cache(activity, bannerTypes);
        }
        if ((loadedTypes & BANNERS) == 0) {
            handler.post(() -> {
                if (bannerCallbacks != null) bannerCallbacks.onBannerShowFailed();
            });
            return false;
        }
        handler.post(() -> {
            if (bannerCallbacks != null) bannerCallbacks.onBannerShown();
        });
        return true;
    }

    private static boolean has(int adTypes, int type) {
        return (adTypes & type) == type;
    }
}
