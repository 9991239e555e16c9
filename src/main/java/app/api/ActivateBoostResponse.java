/*
 * Parses the boost-activation reply, keeps its duration and boost speed for callers, and passes
 * the boost end, speed and next-plot timing to TimeUtil.shiftQueue so queued times move. Any parse
 * failure marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.TimeUtil;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ActivateBoostResponse extends ApiResponse {

    private int duration;
    private int boostSpeed;

    public ActivateBoostResponse(Response callback) {

        super(RequestAction.ACTIVATE_BOOST, callback);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONObject obj = new JSONObject(str);
            body = obj.toString(8);

            // Missing keys fall back to 0, so a reply without them still reaches shiftQueue with
            // zeros.
            duration = obj.optInt("duration", 0);
            boostSpeed = obj.optInt("boost_speed", 0);
            long until = obj.optInt("boost_until", 0);
            long nextPlot = obj.optInt("boost_in", 0);
            TimeUtil.shiftQueue(until, boostSpeed, nextPlot);

        } catch (Exception ex) {

            Log.e(TAG, "Error in the Activate Boost response: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }

    public int getDuration() {

        return duration;
    }

    public int getBoostSpeed() {

        return boostSpeed;
    }
}
