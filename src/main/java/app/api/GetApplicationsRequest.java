package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetApplicationsRequest extends ApiRequest {
    /**
     * Fixed path with no parameters and no body.
     */
    public GetApplicationsRequest() {
        super(RequestAction.GET_APPLICATIONS, HttpMethod.GET, "/company/applications", false, true);
    }

    @Override
    public void prepareBody() {
        // NO BODY for GET request
    }
}
