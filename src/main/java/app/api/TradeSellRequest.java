/*
 * Sells a trade slot by index with a bodyless PUT to /trade/{index} carrying v=2. A 404 maps to
 * the trade-not-found message. On any failure the base handler runs first, then a fresh market is
 * requested and the session refreshed, so trade slots are reloaded.
 */
package app.api;

import android.content.Context;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class TradeSellRequest extends ApiRequest {
    public TradeSellRequest(int index) {
        super(RequestAction.TRADE_SELL, HttpMethod.PUT, "/trade/" + index + "?v=2", false, true);
    }

    @Override
    public String getErrorMessage(int status) {
        Context context = CyteTecApplication.getAppContext();
        if(status == 404) {
            return context.getString(R.string.trade_not_found);
        }
        return super.getErrorMessage(status);
    }

    @Override
    public void prepareBody() {
    }

    @Override
    public void onFailed(int errorCode) {
        super.onFailed(errorCode);
        RestClient.getInstance().send(new GetMarketRequest());
        CyteTecApplication.getSession().refresh();
    }
}
