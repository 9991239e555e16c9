package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/*
    This request wraps around the GET market API.
 */
public class GetMarketRequest extends ApiRequest {

    @Override
    public void prepareBody() {
    }

    public GetMarketRequest() {

        // This is a GET with nothing to send, so prepareBody adds nothing.
        super(RequestAction.GET_MARKET, HttpMethod.GET, "/market", false, true);
    }
}
