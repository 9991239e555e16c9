/*
 * Requests the factory list with a GET to "/factories", sending no body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class FactoriesRequest extends ApiRequest {
    public FactoriesRequest() {
        super(RequestAction.GET_FACTORIES, HttpMethod.GET, "/factories", false, true);
    }

    @Override
    public void prepareBody() {}
}
