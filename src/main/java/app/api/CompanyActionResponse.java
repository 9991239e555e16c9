/*
 * Reply to a company action; process reads nothing, so the response stays as the base class built
 * it.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class CompanyActionResponse extends ApiResponse {

    public CompanyActionResponse(Response listener) {
        super(RequestAction.COMPANY_ACTION, listener);
    }

    @Override
    public void process() {
        // no processing
    }


}
