/*
 * Reacts only to the app's own package being replaced. It logs the upgrade and then, on a new
 * thread, sets the device-info and push-token flags in AppPrefs to true; any other action returns
 * at once.
 */
package za.co.callevik.cytetec.comms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.realm.migrations.AppPrefs;

public class UpgradeEventReceiver extends BroadcastReceiver
{
    private final static String logTag = UpgradeEventReceiver.class.getSimpleName();

    private static void refreshAfterUpgrade(Context context)
    {
        // Both flags are set to true, which refreshAfterUpgrade does on every upgrade event.
        AppPrefs.DeviceInfo.setDeviceInfo( context, true );
        AppPrefs.PushToken.setPushTokenSet( context, true );
    }

    public UpgradeEventReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ( !action.equals( Intent.ACTION_MY_PACKAGE_REPLACED ) )
        {
            return;
        }

        Log.d( logTag, "Application Upgraded event" );

        // onReceive runs on the main thread, so the preference writes are moved to a separate
        // thread.
        new Thread( () -> refreshAfterUpgrade( context ) ).start();
    }
}
