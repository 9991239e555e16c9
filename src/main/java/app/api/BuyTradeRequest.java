/*
 * Buys a trade in one crop by POSTing the quantity and an insurance flag to "/trade/<cropId>". On
 * success it charges the configured insurance cost when insurance was requested and shows a
 * success toast. On failure it saves the session and refetches the market so local state is
 * re-synced. Known status codes map to trade-specific messages.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ConfigValue;
import de.greenrobot.event.EventBus;
import events.ToastEvent;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BuyTradeRequest extends ApiRequest {
    private int cropId;
    private boolean insurance;
    private int quantity;

    public BuyTradeRequest(int cropId, int quantity, boolean insurance) {
        super(RequestAction.TRADE_BUY, HttpMethod.POST, "/trade/" + cropId, true, true);
        this.cropId = cropId;
        this.quantity = quantity;
        this.insurance = insurance;
    }

    /**
     * Sends {"quantity": n, "insurance": bool}. On a JSON error requestBody is left unset and the
     * error is reported with the crop id and quantity.
     */
    @Override
    public void prepareBody() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("quantity", this.quantity);
            jsonBody.put("insurance", this.insurance);
            this.body = jsonBody.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
        } catch (Exception ex) {
            CrashReporter.recordNonFatal("BuyTradeRequest", "cropId=" + this.cropId + ", quantity=" + this.quantity);
            Log.e(TAG, "Error in setting body of Buy Trade request");
        }
    }

    /**
     * Codes 424, 410, 415 and 417 have trade-specific messages; every other code uses the base
     * class text.
     */
    @Override
    public String getErrorMessage(int httpErrorCode) {
        Context ctx = CyteTecApplication.getAppContext();
        if (httpErrorCode == 424) {
            return ctx.getString(R.string.insufficient_cash);
        }
        if (httpErrorCode == 410) {
            return ctx.getString(R.string.insufficient_eggs);
        }
        if (httpErrorCode == 415) {
            return ctx.getString(R.string.trade_limit_reached_1);
        }
        if (httpErrorCode == 417) {
            return ctx.getString(R.string.app_feature_disabled);
        }
        return super.getErrorMessage(httpErrorCode);
    }

    /**
     * The base failure handling runs first here, and only then are the session saved and the
     * market refetched.
     */
    @Override
    public void onFailed(int httpError) {
        super.onFailed(httpError);
        CyteTecApplication.getSession().save();
        RestClient.getInstance().send(new GetMarketRequest());
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Only the insurance cost is charged locally in this method, read from the
        // "trade_insure_credits" config value and cast to int before it is spent.
        if (this.insurance) {
            CyteTecApplication.getSession().farm.spendCurrency((int) ConfigValue.getConfigValue("trade_insure_credits"), false);
        }
        // Because the toast is posted sticky, a subscriber that registers after this call still
        // receives it.
        EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.trade_buy_success), 1));
    }
}
