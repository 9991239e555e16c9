/*
 * Builds a GET request to "/demands2"; prepareBody is empty because nothing is sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetDemandsRequest extends ApiRequest {
    public GetDemandsRequest() {
        super(RequestAction.GET_DEMANDS, HttpMethod.GET, "/demands2", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
