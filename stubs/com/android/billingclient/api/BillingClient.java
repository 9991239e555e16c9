// Stand-in for Play Billing's com.android.billingclient.api.BillingClient (billing 4.0), with no store behind it.
// It answers unpaid: the store lists each product asked for at one placeholder price (PRICE) and holds no purchases,
// and a purchase flow ends unpaid (ERROR through the PurchasesUpdatedListener). Only test code may change that,
// through the static setTest* hooks below, which main code never calls. Answers arrive on the main thread, like the
// real ones.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The price the store lists every product at. */
    public static final String PRICE = "$0.99";

    private static final List<Purchase> testOwned = new ArrayList<>();
    private static Purchase testPurchase;

    /** Test hook (never called by main code): a purchase flow ends paid with this purchase; null = unpaid again. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    /** Test hook (never called by main code): back to the unpaid store with no purchases. */
    public static synchronized void resetTestStore() {
        testOwned.clear();
        testPurchase = null;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                found.add(new SkuDetails(new JSONObject().put("productId", sku).put("price", PRICE)
                        .put("price_amount_micros", 990000).put("price_currency_code", "USD").toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onQueryPurchasesResponse(disconnected(), Collections.emptyList()));
            return;
        }
        final List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(testOwned);
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onConsumeResponse(disconnected(), params.getPurchaseToken()));
            return;
        }
        Purchase consumed = null;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testOwned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    consumed = purchase;
                }
            }
            testOwned.remove(consumed);
        }
        final BillingResult result = consumed != null
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        handler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final Purchase paid;
        synchronized (BillingClient.class) {
            paid = testPurchase;
            if (paid != null) {
                testOwned.add(paid);
            }
        }
        if (paid != null) {
            final List<Purchase> purchases = Collections.singletonList(paid);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        } else {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.ERROR, "The purchase was not paid"), null));
        }
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
