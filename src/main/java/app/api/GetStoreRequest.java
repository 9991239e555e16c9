package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * GetStoreRequest is a request for the store products
 */
public class GetStoreRequest extends ApiRequest {

    public GetStoreRequest() {
        // Fixed path /store/1 with no parameters or body.
        super(RequestAction.GET_STORE, HttpMethod.GET, "/store/1", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
