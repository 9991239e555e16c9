package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Success is carried by the status alone. There is no body to read.
 */
public class CompanyApplyResponse extends ApiResponse {

    public CompanyApplyResponse(ApiCallback callback) {
        super(RequestAction.COMPANY_APPLY, callback);
    }

    @Override
    public void process() {
        // no body to process
    }

}
