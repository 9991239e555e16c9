/*
 * GET of the fertilizer list with no body; GetFertilizersResponse replaces the local fertilizer
 * store with the result.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetFertilizersRequest extends ApiRequest {

    @Override
    public void prepareBody()
    {
    }

    public GetFertilizersRequest()
    {
        super(RequestAction.GET_FERTILIZERS, HttpMethod.GET, "/fertilizers", false, true);
    }
}
