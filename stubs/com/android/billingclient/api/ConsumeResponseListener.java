// Stand-in for Play Billing's com.android.billingclient.api.ConsumeResponseListener (billing 4.0).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
