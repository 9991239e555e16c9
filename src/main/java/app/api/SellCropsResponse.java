/*
 * Reads the result of selling crops: earned credits are added to the farm at once, and the minutes
 * value is kept for getMinutes.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class SellCropsResponse extends ApiResponse {

    private int credits, minutes;

    public SellCropsResponse(Response callback) {
        super(RequestAction.SEND_STICKER, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();

        try {

            String strResponse = httpResponse.string();

            JSONObject json = new JSONObject(strResponse);
            this.body = json.toString(8);

            // Both keys default to 0, so a reply without them adds nothing and getMinutes returns
            // 0.
            this.credits = json.optInt("credits", 0);
            this.minutes = json.optInt("minutes", 0);

            // Only a positive amount changes the farm; 0 or less leaves it as it is.
            if (credits > 0) {
                CyteTecApplication.getSession().farm.addEggs(this.credits, false);
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error in the Sell Crops response: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }

    public int getMinutes() {
        return minutes;
    }
}
