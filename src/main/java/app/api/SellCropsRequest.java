/*
 * Sells a quantity of one crop with a POST to "/sell/<cropId>?v=2", sending a JSON body with the
 * quantity and an optional type. Both success and failure refresh the market and request the farm.
 * Success also marks the session online, advances the tutorial when it is at step 24, may consume
 * a card and posts a FarmChangedEvent.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.FarmChangedEvent;
import app.farm.model.PowerCard;
import app.farm.model.Tutorial;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import okhttp3.RequestBody;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SellCropsRequest extends ApiRequest {
    private int type;

    private int quantity;
    private int cropId;

    public SellCropsRequest(int cropId, int quantity, int type) {
        super(RequestAction.SELL_CROPS, HttpMethod.POST, "/sell/" + cropId + "?v=2", true, true);
        this.type = type;

        this.cropId = cropId;
        this.quantity = quantity;

        // This runs when the request is constructed, not when it is sent, so the negotiator flag
        // is reset even if the request never goes out.
        CyteTecApplication.getSession().cropManager.setNegotiatorApplied(false);
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject buyObj = new JSONObject();
            buyObj.put("quantity", quantity);
            // A type of 0 omits the key: quantity 5 with type 0 gives {"quantity":5}.
            if (type != 0)
                buyObj.put("type", type);

            body = buyObj.toString(8);

            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            // If building the body fails, requestBody is left unset. The failure is logged and
            // recorded as a non-fatal with the crop id and quantity.
            CrashReporter.recordNonFatal("SellCropsRequest", "cropId=" + cropId + ", quantity=" + quantity);
            Log.e(TAG, "Error in setting body of Selling Crops request");
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        CyteTecApplication.getSession().isOnline = true;

        Tutorial.advanceIfCurrent(CyteTecApplication.getAppContext(), 24);

        // Only type 3 touches cards: card 12 is read from the card store, consume is called on it,
        // and it is saved back.
        if (type == 3) {
            PowerCard card = Database.CardStore.get(12);
            card.consume();
            Database.CardStore.save(card);
        }

        RestClient.getInstance().send(new GetMarketRequest());

        EventBus.getDefault().post(new FarmChangedEvent());
        CyteTecApplication.getSession().requestFarm();

        // Company data is refreshed on success only when a positive company id is stored; onFailed
        // sends the company request without this check.
        long companyID = AppPrefs.CompanyId.getCompanyId(null);
        if (companyID > 0)
            RestClient.getInstance().send(new GetCompanyRequest());
    }

    @Override
    public void onFailed(int errorCode) {
        super.onFailed(errorCode);

        RestClient.getInstance().send(new GetMarketRequest());

        CyteTecApplication.getSession().requestFarm();
        RestClient.getInstance().send(new GetCompanyRequest());
    }

    @Override
    public String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 416:
                return CyteTecApplication.getAppContext().getString(R.string.second_chance_sell_issue);
        }

        return super.getErrorMessage(errorCode);
    }
}
