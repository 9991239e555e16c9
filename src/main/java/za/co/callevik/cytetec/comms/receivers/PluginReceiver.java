/*
 * Counts broadcasts in two static counters, one for the static plugin action and one for the
 * dynamic plugin action, and exposes them through static getters; any other action is ignored.
 */
package za.co.callevik.cytetec.comms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginReceiver extends BroadcastReceiver
{
    /**
     * Static, so the counts add up across every instance the system creates for as long as the
     * process lives.
     */
    private static int staticCount;
    private static int dynamicCount;

    public PluginReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ( intent.getAction().equals( "com.android.broadcast.PLUGIN_STATIC" ) )
        {
            staticCount++;
        }
        else if ( intent.getAction().equals( "com.android.broadcast.PLUGIN_DYNAMIC" ) )
        {
            dynamicCount ++;
        }
    }

    public static int getDynamicCount()
    {
        return dynamicCount;
    }

    public static int getStaticCount()
    {
        return staticCount;
    }
}
