/*
 * Reads the soup sale reply, keeps the remaining soup quantity and then triggers fresh company,
 * farm and upgrade data. Reward and amount are read but not kept, so a value of the wrong type
 * there still throws and marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class SellSoupResponse extends ApiResponse {
    /**
     * Stays 0 if parsing fails before the quantity is read.
     */
    private int soupQuantity;

    public SellSoupResponse(Response callback) {
        super(RequestAction.SELL_SOUP, callback);
    }

    @Override
    public void process() {
        ResponseBody res = response.body();

        try {
            String content = res.string();
            JSONObject result = new JSONObject(content);

            body = result.toString(8);

            if(!result.isNull("reward")) {
                result.getInt("reward");
            }
            if(!result.isNull("amount")) {
                result.getInt("amount");
            }
            // Defaults to 0 when the key is null or missing.
            int soupQuantity = 0;
            if(!result.isNull("soup_quantity")) {
                soupQuantity = result.getInt("soup_quantity");
            }
            this.soupQuantity = soupQuantity;

            // These refreshes run only after a successful parse, since an exception skips them.
            RestClient.getInstance().send(new GetCompanyRequest());
            CyteTecApplication.getSession().requestFarm();
            RestClient.getInstance().send(new GetFarmUpgradesRequest());
        } catch(Exception ex) {
            Log.e(TAG, "Error in the Sell Soup response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public int getSoupQuantity() {
        return soupQuantity;
    }
}
