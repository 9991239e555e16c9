package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * GetConfigRequest is a request for all config values used in the app
 */
public class GetConfigRequest extends ApiRequest {

    public GetConfigRequest() {
        // The v2=true query parameter is always sent; there is no body.
        super(RequestAction.GET_CONFIG, HttpMethod.GET, "/config?v2=true", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
