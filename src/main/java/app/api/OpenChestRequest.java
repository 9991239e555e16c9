package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * OpenChestRequest is a request to open a chest
 */
public class OpenChestRequest extends ApiRequest {

    /**
     * Opening a chest is a GET to /chest with no parameters, so prepareBody builds nothing.
     */
    public OpenChestRequest() {
        super(RequestAction.OPEN_CHEST, HttpMethod.GET, "/chest", false, true);
    }

    @Override
    public void prepareBody() {
    }

}
