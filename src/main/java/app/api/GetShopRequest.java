package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Requests the shop contents with a GET to /shop; no request body is sent.
 */
public class GetShopRequest extends ApiRequest {
    public GetShopRequest() {
        super(RequestAction.GET_SHOP, HttpMethod.GET, "/shop", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
