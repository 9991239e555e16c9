/*
 * Parses the calculate-plots response, a single JSON object, into three integers that callers read
 * through the getters after process runs. "yield", "sow_time" and "adjustment" are all required,
 * and the pretty-printed JSON is kept in the inherited body.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CalculatePlotsResponse extends ApiResponse {
    private int yieldAmount;
    private int sowTime;
    private int adjustment;

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            JSONObject handValue = new JSONObject(jsonString);

            body = handValue.toString(8);
            // getInt throws on a missing or non-numeric key, which stops parsing and sets invalid.
            // For example, if "sow_time" is absent, yieldAmount keeps its value while sowTime and
            // adjustment stay 0.
            yieldAmount = handValue.getInt("yield");
            sowTime = handValue.getInt("sow_time");
            adjustment = handValue.getInt("adjustment");

        } catch (Exception e) {
            Log.e(TAG, "Error in the CalculatePlotsResponse: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public CalculatePlotsResponse(Response cb) {
        super(RequestAction.CALCULATE_PLOTS, cb);
    }

    public int getAdjustment() { return adjustment; }
    public int getSowTime() { return sowTime; }
    public int getYield() { return yieldAmount; }
}
