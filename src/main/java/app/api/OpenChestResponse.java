/*
 * Reads a chest reward from the reply and lowers the farm's chest count by one. It then posts a
 * free-eggs event and sends a market refresh. The getters expose the parsed reward.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.FreeEggsEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class OpenChestResponse extends ApiResponse {

    /**
     * type, crop and amount stay 0 until process parses them, and later ones may still be 0 if
     * parsing fails partway.
     */
    private int type = 0;
    private int crop = 0;
    private int amount = 0;

    public int getAmount() {
        return amount;
    }

    public int getCrop() {
        return crop;
    }

    public int getType() {
        return type;
    }

    public OpenChestResponse(Response callback) {
        super(RequestAction.OPEN_CHEST, callback);
    }

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONObject reward = new JSONObject(result);
            this.body = reward.toString(8);

            this.type = reward.getInt("type");
            this.crop = reward.getInt("crop");
            this.amount = reward.getInt("amount");

            // Reached only after all three reward fields are parsed, so a malformed reply leaves
            // the chest count unchanged.
            CyteTecApplication.getSession().farm.addChests(-1);
            EventBus.getDefault().post(new FreeEggsEvent());

            RestClient.getInstance().send(new GetMarketRequest()); // Refresh market
        } catch (Exception e) {
            Log.e(TAG, "Error in the Open Chest response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
