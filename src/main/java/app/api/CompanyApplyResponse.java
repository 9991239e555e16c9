/*
 * Response side of the company application; process reads nothing, since the reply has no body to
 * use.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class CompanyApplyResponse extends ApiResponse {

    public CompanyApplyResponse(Response callback) {
        super(RequestAction.COMPANY_APPLY, callback);
    }

    @Override
    public void process() {
        // no body to process
    }

}
