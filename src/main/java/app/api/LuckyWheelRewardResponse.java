/*
 * Parses the lucky wheel reply into a jackpot flag, a reward value and an amount, exposed through
 * getters.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LuckyWheelRewardResponse extends ApiResponse {

    private boolean jackpot = false;
    /**
     * The defaults of -1 reward and 0 amount remain if parsing fails before those keys are read.
     */
    private int reward = -1;
    private int amount = 0;

    public LuckyWheelRewardResponse(Response cb) {
        super(RequestAction.LUCKY_WHEEL_REWARD, cb);
    }

    @Override
    public void process() {
        ResponseBody r = response.body();
        try {
            String b = r.string();

            JSONObject rootObject = new JSONObject(b);
            body = rootObject.toString(8);

            // A null or absent jackpot reads as false, but a missing reward or amount throws and
            // sets invalid.
            jackpot = rootObject.isNull("jackpot")?false:rootObject.getBoolean("jackpot");
            reward = rootObject.getInt("reward");
            amount = rootObject.getInt("amount");
        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Lucky Wheel Reward response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public boolean isJackpot() { return jackpot; }
    public int getReward() { return reward; }
    public int getAmount() { return amount; }
}
