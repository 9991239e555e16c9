/*
 * Looks up the install referrer once per install through the InstallReferrerClient library.
 * checkInstallReferrer starts a lookup only while no referrer string is stored. The callback
 * stores either the decoded referrer or an empty string, and either one stops later lookups. A
 * referrer containing utm_medium=coupon also turns on the coupon flag.
 */
package app.cytetec;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.realm.migrations.AppPrefs;

public class ReferrerHelper {
    private static final String LOG_TAG = "f";

    public static void checkInstallReferrer(Context ctx, Application app) {
        String referer = AppPrefs.Referer.getReferer(ctx);
        // Null means never looked up. An empty string, stored when the feature is unsupported or
        // the answer is empty, counts as done.
        if (referer == null) {
            fetchReferrer(ctx, app);
        }
    }

    private static void fetchReferrer(final Context ctx, final Application app) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(ctx).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Response codes other than these two store nothing, so the next check tries
                // again.
                switch (responseCode) {
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        AppPrefs.Referer.setReferer(ctx, "");
                        break;
                    case InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = client.getInstallReferrer();
                            String referer = response.getInstallReferrer();
                            if (referer != null && !referer.isEmpty()) {
                                Log.d(LOG_TAG, "Referrer: " + referer);
                                // Decoded before it is stored and before the coupon check, so the
                                // check sees the decoded text.
                                referer = Uri.decode(referer);
                                AppPrefs.Referer.setReferer(ctx, referer);
                                if (referer.contains("utm_medium=coupon")) {
                                    AppPrefs.ShowCoupon.setShowCoupon(ctx, true);
                                }
                                AppPrefs.DeviceInfo.setDeviceInfo(ctx, true);
                            }
                            else {
                                AppPrefs.Referer.setReferer(ctx, "");
                            }
                        } catch (RemoteException | RuntimeException exc) {}
                        break;
                }
                // The connection is ended for every response code, after whatever was stored.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
