/*
 * Adds initialization, user identity, tracking and revenue entry points to AnalyticsEvents. Each
 * checks the inherited isEnabled() flag, and since every guarded branch is empty, each call
 * returns without effect.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import java.util.Currency;

public class AnalyticsStub extends AnalyticsEvents {
    public static void initialize(Application app) {
        if (isEnabled()) {

        }
    }

    public static void setUserId(Context context, String id) {
        if (isEnabled()) {

        }
    }

    public static void setUserLevel(Context context, int level) {
        if (isEnabled()) {

        }
    }

    public static void initTracking(Context context) {
        if (isEnabled()) {

        }
    }

    public static void logRevenue(Context context, String currency, float value, Currency currencyUnit, String itemId, String receipt) {
        if (isEnabled()) {

        }
    }
}
