/*
 * Handles the server reply to a store purchase. When credits were granted, it saves the new egg
 * balance. It then refetches purchases, cards and the store, sets payment flag 16 if it is absent,
 * and posts a farm update event. Parse errors are logged and mark the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.events.FarmUpdateEvent;
import app.farm.model.PendingAction;
import za.co.callevik.cytetec.CyteTecApplication;

/*
    This class handles any server response following a Google transaction
    and updates game state to reflect the purchase.
 */
public class GooglePurchaseResponse extends ApiResponse {

    private int credits;

    public GooglePurchaseResponse(Response callback) {

        super(RequestAction.GOOGLE_PURCHASE, callback);
    }

    @Override
    public void process() {

        ResponseBody r = response.body();

        try {
            String bodyText = r.string();
            JSONObject o = new JSONObject(bodyText);
            body = o.toString(8);
            credits = o.getInt("credits");
            if (credits > 0) {

                int balance = o.getInt("balance");
                int balanceMin = o.getInt("balance_min");
                // The balance is split into its part above the minimum and the minimum itself:
                // balance 150 with balance_min 50 saves 100 and 50.
                CyteTecApplication.getSession().farm.saveEggs(balance - balanceMin, balanceMin);
            }

            // These three refreshes run whether or not credits were granted, as long as the body
            // parsed.
            RestClient.getInstance().send(new GetPurchasesRequest());
            RestClient.getInstance().send(new GetCardsRequest());
            RestClient.getInstance().send(new GetStoreRequest());

            // 16 marks that a payment has been made
            if (!PendingAction.hasFlags(16L)) {
                PendingAction.addFlags(16L);
            }
            de.greenrobot.event.EventBus.getDefault().post(new FarmUpdateEvent());

        } catch (Exception e) {

            Log.e(TAG, "Error in the Google Purchase response: [status=" + response.code() + "]");
            invalid = true;
        }
    }

    public int getCredits() {

        return credits;
    }

}
