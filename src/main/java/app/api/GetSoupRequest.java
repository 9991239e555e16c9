/*
 * Sends a GET to /company/soup; prepareBody leaves the request without a body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetSoupRequest extends ApiRequest {

    public GetSoupRequest() {

        super(RequestAction.GET_SOUP, HttpMethod.GET, "/company/soup", false, true);
    }

    @Override
    public void prepareBody() {}
}
