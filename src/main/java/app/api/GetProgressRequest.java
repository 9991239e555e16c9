/*
 * Builds a GET request to "/progress"; prepareBody is empty because nothing is sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetProgressRequest extends ApiRequest {
    public GetProgressRequest() {
        super(RequestAction.GET_PROGRESS, HttpMethod.GET, "/progress", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
