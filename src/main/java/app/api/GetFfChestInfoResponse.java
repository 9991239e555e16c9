/*
 * Reads two numbers from the chest reply, ffseconds and eggspersec, and exposes them through
 * getters. A missing key gives 0.0, and a parse failure leaves both at 0.0 and marks the response
 * invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetFfChestInfoResponse extends ApiResponse {

    private double ffSeconds;
    private double eggsPerSec;

    public GetFfChestInfoResponse(Response callback) {

        super(RequestAction.GET_FF_CHEST_INFO, callback);
    }

    public double getEggsPerSec() {

        return eggsPerSec;
    }

    public double getFfSeconds() {

        return ffSeconds;
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONObject obj = new JSONObject(str);
            this.body = obj.toString(8);

            // optDouble also yields 0.0 when the value cannot be read as a number.
            ffSeconds = obj.optDouble("ffseconds", 0.0);
            eggsPerSec = obj.optDouble("eggspersec", 0.0);

        } catch (Exception ex) {

            Log.e(TAG, "Error in the Get FF chest response: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
