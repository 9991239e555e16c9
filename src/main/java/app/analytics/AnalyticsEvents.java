/*
 * Sends app events to Firebase Analytics through static methods, so callers never hold an
 * instance. logPurchase and logBeginCheckout build a Firebase ecommerce bundle for one product.
 * They return early when the shared enabled flag is false, and they pass any failure inside their
 * try block to CrashReporter. logEvent maps an EventType plus an int and a String to a named event
 * and sends it through the application context.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.farm.model.Product;
import app.farm.model.ProductPrice;

import za.co.callevik.cytetec.CyteTecApplication;

public abstract class AnalyticsEvents {
    private static final String logTag = "c";
    /**
     * Shared gate read by logPurchase, logBeginCheckout and isEnabled(); when false, those two
     * methods send nothing.
     */
    private static boolean enabled;

    /**
     * Selects the branch in logEvent, where each constant has its own case that sets the event
     * name and decides whether value, param or neither is recorded.
     */
    public enum EventType {
        LEVEL_UP,
        VIDEO_AD_STARTED,
        VIDEO_AD_COMPLETED,
        PLAY_INTERSTITIAL_AD,
        RATE_APP,
        SHARE_APP,
        TUTORIAL,
        TUTORIAL_STARTED,
        TUTORIAL_FINISHED,
        MINI_GAME_PLAYED,
        WHEEL_SPINS,
        CHAT_DIRECT,
        CHAT_ROOM,
        CHAT_COMPANY,
    }

    public static void onLevelUp(int level) {
    }

    public static void onTutorialStep(int level) {
    }

    /**
     * Reports one product as Firebase's purchase event; the converted price serves both as the
     * order value and as the item price.
     */
    public static void logPurchase(Context context, Product product, ProductPrice productPrice) {
        if (!enabled) {
            return;
        }
        // The price arrives in micro-units of the currency, and dividing by a double keeps the
        // fraction, e.g. 1990000 micros becomes 1.99.
        double price = productPrice.getPriceMicros() / 1000000.0;
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CURRENCY, productPrice.getCurrencyCode());
            params.putDouble(FirebaseAnalytics.Param.VALUE, price);
            params.putString(FirebaseAnalytics.Param.AFFILIATION, "Google");

            // The single line item goes in a nested Bundle with quantity fixed at 1, wrapped in a
            // one-element Parcelable array under ITEMS.
            Bundle params2 = new Bundle();
            params2.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Eggs");
            params2.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
            params2.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName(context));
            params2.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
            params2.putDouble(FirebaseAnalytics.Param.PRICE, price);
            params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{params2});
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        } catch (Exception e) {
            // A failure while building or sending is recorded as a non-fatal report instead of
            // reaching the caller.
            CrashReporter.recordException(e);
        }
    }

    /**
     * Builds the same bundle as logPurchase but sends the begin-checkout event; keep the two in
     * step when changing fields.
     */
    public static void logBeginCheckout(Context context, Product product, ProductPrice productPrice) {
        if (!enabled) {
            return;
        }
        double price = productPrice.getPriceMicros() / 1000000.0;
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CURRENCY, productPrice.getCurrencyCode());
            params.putDouble(FirebaseAnalytics.Param.VALUE, price);
            params.putString(FirebaseAnalytics.Param.AFFILIATION, "Google");

            Bundle params2 = new Bundle();
            params2.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Eggs");
            params2.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
            params2.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName(context));
            params2.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
            params2.putDouble(FirebaseAnalytics.Param.PRICE, price);
            params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{params2});
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    /**
     * What value and param mean depends on type: LEVEL_UP stores value as level, the ad events
     * store param as source, and the tutorial-begin, tutorial-complete and chat events ignore
     * both. It does not check the enabled flag.
     */
    public static void logEvent(AnalyticsEvents.EventType type, int value, String param) {
        Bundle bundle = new Bundle();
        String event;
        int score = 0;
        switch (type) {
            case LEVEL_UP:
                bundle.putLong("level", value);
                event = "level_up";
                break;
            case VIDEO_AD_STARTED:
                bundle.putString("source", param);
                event = "video_ad_start";
                break;
            case VIDEO_AD_COMPLETED:
                bundle.putString("source", param);
                event = "video_ad_completed";
                break;
            case PLAY_INTERSTITIAL_AD:
                bundle.putString("source", param);
                event = "interstitial_ad_played";
                break;
            case RATE_APP:
                bundle.putString("store", param);
                event = "rate_app";
                break;
            case SHARE_APP:
                bundle.putString("store", param);
                event = "share_app";
                break;
            case TUTORIAL:
                bundle.putInt("step", value);
                event = "tutorial";
                break;
            case TUTORIAL_STARTED:
                event = "tutorial_begin";
                break;
            case TUTORIAL_FINISHED:
                event = "tutorial_complete";
                break;
            case MINI_GAME_PLAYED:
                // param carries the score as text; a non-numeric or null param is logged and
                // leaves score at 0, e.g. "42" gives 42 and "abc" gives 0.
                try {
                    score = Integer.parseInt(param);
                } catch (NumberFormatException e) {
                    Log.e(logTag, String.format("Unable to convert score [%s] to integer", param));
                }
                bundle.putInt("game", value);
                bundle.putInt("score", score);
                event = "mini_game";
                break;
            case WHEEL_SPINS:
                bundle.putInt("type", value);
                // score is still 0 here because only the mini-game branch assigns it, so jackpot
                // is true exactly when param is non-null.
                bundle.putBoolean("jackpot", param != null ? true : (score != 0));
                event = "wheel_spins";
                break;
            case CHAT_DIRECT:
                event = "chat_direct";
                break;
            case CHAT_ROOM:
                event = "chat_room";
                break;
            case CHAT_COMPANY:
                event = "chat_company";
                break;
            default:
                event = "unknown_event";
                break;
        }
        FirebaseAnalytics.getInstance(CyteTecApplication.getAppContext()).logEvent(event, bundle);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
