/*
 * Posts a new value for one stat, with the stat id in the path and the value as the only JSON
 * field; stat 3 with value 10 goes to /stats/3 as {"value": 10}.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

/**
 * Class for managing an update stats API request.
 *
 */
public class UpdateStatsRequest extends ApiRequest
{
    private int statId;
    private int value = 0;

    public UpdateStatsRequest(int statId, int value)
    {
        super(RequestAction.UPDATE_STATS, HttpMethod.POST, "/stats/" + statId, true, true);
        this.statId = statId;
        this.value = value;
    }

    @Override
    public void prepareBody()
    {
        try
        {
            JSONObject root = new JSONObject();
            root.put("value", value);

            body = root.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        }
        catch (Exception e)
        {
            // Both the stat id and value go into the non-fatal report when the body cannot be
            // built.
            CrashReporter.recordNonFatal("UpdateStatsRequest", "statId=" + statId + ", value=" + value);
            Log.e(TAG, "Error in UpdateStatsRequest");
        }
    }
}
