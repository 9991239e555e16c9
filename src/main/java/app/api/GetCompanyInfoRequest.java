/*
 * Fetches one company's details with a GET to /company/ followed by the company id; no body is
 * sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCompanyInfoRequest extends ApiRequest {

    public GetCompanyInfoRequest(int companyId) {

        super(RequestAction.GET_COMPANY_INFO, HttpMethod.GET, "/company/" + companyId, false, true);
    }

    @Override
    public void prepareBody() {}
}
