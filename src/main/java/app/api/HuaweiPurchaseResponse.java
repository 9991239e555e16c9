package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.eventbus.EventBus;
import app.events.FarmUpdateEvent;
import app.farm.model.PendingAction;
import app.http.ApiCallback;
import app.http.HttpResponse;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Reads the credits granted by a purchase and refreshes purchases, cards and store.
 */
public class HuaweiPurchaseResponse extends ApiResponse {
    private int credits;

    public HuaweiPurchaseResponse(ApiCallback callback) {
        super(RequestAction.HUAWEI_PURCHASE, callback);
    }

    @Override
    public void process() {
        HttpResponse res = client.getResponse();

        try {
            String content = res.getBody();

            JSONObject result = new JSONObject(content);

            body = result.toString(8);

            // credits is required. Without it nothing below runs.
            int reward = result.getInt("credits");

            credits = reward;

            // The balance changes only when credits are positive. Balance 500 with min 100 gives
            // setBalance(400, 100).
            if(reward > 0) {
                int newBalance = result.getInt("balance");
                int newMin = result.getInt("balance_min");
                CyteTecApplication.getSession().farm.setBalance(newBalance - newMin, newMin);
            }

            // These refreshes are sent for zero credits too.
            RestClient.getInstance().send(new GetPurchasesRequest());
            RestClient.getInstance().send(new GetCardsRequest());
            RestClient.getInstance().send(new GetStoreRequest());

            if(!PendingAction.hasFlags(16L)) {
                PendingAction.addFlags(16L);
            }

            EventBus.getDefault().post(new FarmUpdateEvent());
        } catch (Exception ex) {
            // Logged without the exception.
            Log.e(TAG, "Error in the Huawei Purchase response: [status=" + client.getStatus() + "]");
            invalid = true;
        }
    }

    public int getCredits() {
        return credits;
    }
}
