// Stand-in for Google Play's com.android.installreferrer.api.InstallReferrerStateListener (installreferrer 2.2).
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
