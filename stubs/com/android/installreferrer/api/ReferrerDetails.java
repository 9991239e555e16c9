// Stand-in for Google Play's com.android.installreferrer.api.ReferrerDetails (installreferrer 2.2).
package com.android.installreferrer.api;

public class ReferrerDetails {

    private final String installReferrer;

    /**
     * Play's constructor takes a Bundle instead.
     */
    public ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
