/*
 * Fetches the company votes with a GET to /company/votes; there is no body, so prepareBody does
 * nothing.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCompanyVotesRequest extends ApiRequest {

    public GetCompanyVotesRequest() {
        super(RequestAction.GET_COMPANY_VOTES, HttpMethod.GET, "/company/votes", false, true);
    }

    @Override
    public void prepareBody() {
        // nothing to do here
    }
}
