/*
 * Fetches the stockpile with a GET to /stockpile, then clears the session's stockpile request
 * state on either outcome.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetStockpileRequest extends ApiRequest {

    public GetStockpileRequest() {
        super(RequestAction.GET_STOCKPILE, HttpMethod.GET, "/stockpile", false, true);
    }

    @Override
    public void prepareBody() {
        // Nothing to do here
    }

    @Override
    public void onFailed(int errorCode) {
        super.onFailed(errorCode);
        // clearStockpileRequest runs after the parent handling, on failure and success alike.
        CyteTecApplication.getSession().clearStockpileRequest();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Because the clear comes after super.onSuccess, the parent handler still runs while that
        // session state is in place.
        CyteTecApplication.getSession().clearStockpileRequest();
    }

}
