package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import ff.c0_2;
import ff.d0_2;

/**
 * Holds yield, sow time and adjustment for a plot calculation.
 */
public class CalculatePlotsResponse extends ApiResponse {
    private int yieldAmount;
    private int sowTime;
    private int adjustment;

    @Override
    public void process() {
        d0_2 resp = response.a();
        try {
            String jsonString = resp.h();
            JSONObject handValue = new JSONObject(jsonString);

            body = handValue.toString(8);
            // All three keys are required; if one is missing, fields not yet read stay 0 and the
            // response is marked invalid.
            yieldAmount = handValue.getInt("yield");
            sowTime = handValue.getInt("sow_time");
            adjustment = handValue.getInt("adjustment");

        } catch (Exception e) {
            Log.e(TAG, "Error in the CalculatePlotsResponse: [status=" + response.h() + "]", e);
            invalid = true;
        }
    }

    public CalculatePlotsResponse(c0_2 cb) {
        super(RequestAction.CALCULATE_PLOTS, cb);
    }

    public int getAdjustment() { return adjustment; }
    public int getSowTime() { return sowTime; }
    public int getYield() { return yieldAmount; }
}
