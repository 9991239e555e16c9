/*
 * Requests company share data with a GET to /shares; no body is sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCompanySharesRequest extends ApiRequest
{
    public GetCompanySharesRequest()
    {
        super(RequestAction.GET_COMPANY_SHARES, HttpMethod.GET, "/shares", false, true);
    }

    @Override
    public void prepareBody()
    {

    }
}
