/*
 * GET of the company plots endpoint with no body, under the same GET_COMPANY_PLOTS action that
 * GetCompanyPlotsResponse uses.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCompanyPlotsRequest extends ApiRequest {

    @Override
    public void prepareBody()
    {
    }

    public GetCompanyPlotsRequest()
    {
        super(RequestAction.GET_COMPANY_PLOTS, HttpMethod.GET, "/company/plots", false, true);
    }
}
