package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Pages through market sales with a bodyless GET, with offset and count placed directly in the
 * query string.
 */
public class GetMarketSalesRequest extends ApiRequest {
    public GetMarketSalesRequest(int offset, int count) {
        super(RequestAction.GET_MARKET_SALES, HttpMethod.GET, "/sales?offset=" + offset + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
