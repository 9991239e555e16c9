/*
 * Handles the reply to a store purchase. It saves the new balance when credits were granted,
 * queues refreshes of purchases, cards and store, sets a pending-action flag and posts a
 * FarmUpdateEvent. Any parse error, including a missing credits key, skips all of these steps and
 * marks the response invalid.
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

public class OneStorePurchaseResponse extends ApiResponse {
    private int credits;

    public OneStorePurchaseResponse(Response callback) {
        super(RequestAction.ONESTORE_PURCHASE, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            String strResponse = httpResponse.string();

            JSONObject json = new JSONObject(strResponse);
            this.body = json.toString(8);

            this.credits = json.getInt("credits");
            if (this.credits > 0) {
                // The balance is split in two; for example, balance 1000 and balance_min 200 call
                // saveEggs(800, 200).
                CyteTecApplication.getSession().farm.saveEggs(json.getInt("balance") - json.getInt("balance_min"), json.getInt("balance_min"));
            }

            RestClient.getInstance().send(new GetPurchasesRequest());
            RestClient.getInstance().send(new GetCardsRequest());
            RestClient.getInstance().send(new GetStoreRequest());

            // The check stops the flag from being added a second time.
            if (!PendingAction.hasFlags(16L))
                PendingAction.addFlags(16L);

            // notify listeners of the update
            EventBus.getDefault().post(new FarmUpdateEvent());
        } catch (Exception ex) {
            Log.e(TAG, "Error in the One Store Purchase response: [status=" + response.code() + "]");

            this.invalid = true;
        }
    }
}
