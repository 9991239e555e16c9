package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.PowerCard;
import app.realm.migrations.Database.CardStore;
import bus.EventBus;
import events.CardsUpdatedEvent;
import http.ApiCallback;
import http.HttpResponse;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Applies a redeemed coupon locally by adding credits as eggs and/or one copy of a power card.
 */
public class RedeemCouponResponse extends ApiResponse {
    private int card;
    private int credits;

    public RedeemCouponResponse(ApiCallback callback) {
        super(RequestAction.REDEEM_COUPON, callback);
    }

    @Override
    public void process() {
        HttpResponse httpResponse = this.response.getHttpResponse();
        try {
            JSONObject resultJson = new JSONObject(httpResponse.getBodyText());
            this.body = resultJson.toString(8);
            // Missing credits or card default to 0, and only positive values change any state.
            this.credits = resultJson.optInt("credits", 0);
            this.card = resultJson.optInt("card", 0);
            if (this.credits > 0) {
                CyteTecApplication.getSession().farmState.addEggs(this.credits, false);
            }
            if (this.card > 0) {
                // The coupon's card gains one copy, or is created with count 1. The update event
                // follows the save.
                PowerCard powerCard = CardStore.get(this.card);
                if (powerCard == null) {
                    powerCard = new PowerCard(this.card, 1);
                } else {
                    powerCard.setCount(powerCard.getCount() + 1);
                }
                CardStore.save(powerCard);
                EventBus.getDefault().post(new CardsUpdatedEvent());
            }
        } catch (Exception ex) {
            // If a failure happens after the eggs were added, those eggs stay added.
            Log.e(ApiResponse.TAG, "Error in the Redeem Coupon response: [status=" + this.response.getStatusMessage() + "]", ex);
            this.invalid = true;
        }
    }

    public int getCredits() {
        return this.credits;
    }

    public int getCard() {
        return this.card;
    }
}
