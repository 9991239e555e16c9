package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.FarmUpdateEvent;
import app.farm.model.PendingAction;
import za.co.callevik.cytetec.CyteTecApplication;

/*
    This class handles any server response following a Google transaction
    and updates game state to reflect the purchase.
 */
public class GooglePurchaseResponse extends ApiResponse {

    private int credits;

    public GooglePurchaseResponse(ff.c0_2 callback) {

        super(RequestAction.GOOGLE_PURCHASE, callback);
    }

    @Override
    public void process() {

        ff.d0_2 r = response.a();

        try {
            String bodyText = r.h();
            JSONObject o = new JSONObject(bodyText);
            body = o.toString(8);
            credits = o.getInt("credits");
            // The egg balance is saved only when credits were granted. For example, balance 150
            // and balance_min 100 pass 50 and 100.
            if (credits > 0) {

                int balance = o.getInt("balance");
                int balanceMin = o.getInt("balance_min");
                CyteTecApplication.getSession().farmState.saveEggs(balance - balanceMin, balanceMin);
            }

            // Purchases, cards and store are requested again after every parsed response, even
            // when no credits were granted.
            RestClient.getInstance().send(new GetPurchasesRequest());
            RestClient.getInstance().send(new GetCardsRequest());
            RestClient.getInstance().send(new GetStoreRequest());

            // 16 marks that a payment has been made
            if (!PendingAction.hasFlags(16L)) {
                PendingAction.addFlags(16L);
            }
            // The farm update event is posted only after the payment flag has been set.
            va.c_2.d().n(new FarmUpdateEvent());

        } catch (Exception e) {

            Log.e(TAG, "Error in the Google Purchase response: [status=" + response.h() + "]");
            invalid = true;
        }
    }

    public int getCredits() {

        return credits;
    }

}
