// Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener (billing 4.0).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
