/*
 * Applies a redeemed coupon's rewards: credits are added to the farm as eggs, and a card id, when
 * given, adds one to that card's stored count. Both fields are optional and default to 0, which
 * grants nothing of that kind. The parsed values are kept for getCredits and getCard.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.PowerCard;
import app.realm.migrations.Database.CardStore;
import de.greenrobot.event.EventBus;
import events.CardsCountChangedEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class RedeemCouponResponse extends ApiResponse {
    private int card;
    private int credits;

    public RedeemCouponResponse(Response callback) {
        super(RequestAction.REDEEM_COUPON, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            JSONObject resultJson = new JSONObject(httpResponse.string());
            this.body = resultJson.toString(8);
            // A value of zero or below skips the matching reward.
            this.credits = resultJson.optInt("credits", 0);
            this.card = resultJson.optInt("card", 0);
            if (this.credits > 0) {
                CyteTecApplication.getSession().farm.addEggs(this.credits, false);
            }
            if (this.card > 0) {
                PowerCard powerCard = CardStore.get(this.card);
                // A card that is not yet stored is created with count 1; an existing one is
                // incremented, so a count of 2 becomes 3.
                if (powerCard == null) {
                    powerCard = new PowerCard(this.card, 1);
                } else {
                    powerCard.setCount(powerCard.getCount() + 1);
                }
                CardStore.save(powerCard);
                // Posted only when a card changed, so a credits-only coupon posts no event here.
                EventBus.getDefault().post(new CardsCountChangedEvent());
            }
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the Redeem Coupon response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }

    /**
     * Stays 0 until process has run, and also when the reply had no credits.
     */
    public int getCredits() {
        return this.credits;
    }

    public int getCard() {
        return this.card;
    }
}
