/*
 * Reads how many free eggs the server granted, adds any to the session farm, clears the farm's
 * chicken flag and posts a free-eggs event.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.cytetec.FarmState;
import events.FreeEggsEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetFreeEggsResponse extends ApiResponse
{
    private int credits;

    public GetFreeEggsResponse(Response callback)
    {
        super(RequestAction.GET_FREE_EGGS, callback);
    }

    public int getCredits()
    {
        return credits;
    }

    @Override
    public void process()
    {
        ResponseBody response = this.response.body();

        // Reset first so getCredits returns 0 rather than a stale value when parsing fails before
        // credits is read.
        credits = 0;

        try
        {
            JSONObject root = new JSONObject(response.string());
            body = root.toString(8);

            // A missing credits key throws, so no eggs are added, the flag is left as it was and
            // no event is posted.
            credits = root.getInt("credits");

            Log.d(ApiResponse.TAG, "Got free eggs: " + credits);

            if (credits > 0)
            {
                CyteTecApplication.getSession().farm.addEggs(credits, false);
            }

            // Clear the farm state's dirty flag.
            FarmState farmState = CyteTecApplication.getSession().farm;
            if (farmState != null)
                farmState.setChicken(false);

            EventBus.getDefault().post(new FreeEggsEvent());
        }
        catch (Exception e)
        {
            Log.e(ApiResponse.TAG, "Error in the GetFreeEggsResponse: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
