/*
 * Handles the purchase confirmation: it records the credits granted and updates the farm's egg
 * balance when credits are positive. It then requests fresh purchases, cards and store data, sets
 * pending-action flag 16 and posts a farm update event. A parse error stops this sequence, is
 * logged with the status and marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;
import app.events.FarmUpdateEvent;
import app.farm.model.PendingAction;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class HuaweiPurchaseResponse extends ApiResponse {
    /**
     * Credits from the reply; stays 0 if parsing fails before they are read.
     */
    private int credits;

    public HuaweiPurchaseResponse(Response callback) {
        super(RequestAction.HUAWEI_PURCHASE, callback);
    }

    @Override
    public void process() {
        ResponseBody res = response.body();

        try {
            String content = res.string();

            JSONObject result = new JSONObject(content);

            body = result.toString(8);

            int reward = result.getInt("credits");

            credits = reward;

            // The balance changes only when credits are positive. Balance 500 with min 100 gives
            // saveEggs(400, 100).
            if(reward > 0) {
                int newBalance = result.getInt("balance");
                int newMin = result.getInt("balance_min");
                CyteTecApplication.getSession().farm.saveEggs(newBalance - newMin, newMin);
            }

            // These follow-up requests are sent only after the reply parsed, because an earlier
            // exception skips them.
            RestClient.getInstance().send(new GetPurchasesRequest());
            RestClient.getInstance().send(new GetCardsRequest());
            RestClient.getInstance().send(new GetStoreRequest());

            // The check means the flag is added only when it is not already set.
            if(!PendingAction.hasFlags(16L)) {
                PendingAction.addFlags(16L);
            }

            EventBus.getDefault().post(new FarmUpdateEvent());
        } catch (Exception ex) {
            Log.e(TAG, "Error in the Huawei Purchase response: [status=" + response.code() + "]");
            invalid = true;
        }
    }

    public int getCredits() {
        return credits;
    }
}
