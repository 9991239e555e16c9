package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Only the status matters for leaving a company. The body is not read.
 */
public class LeaveCompanyResponse extends ApiResponse {

    @Override
    public void process()
    {
        // Nothing to do
    }

    public LeaveCompanyResponse(ApiCallback callback)
    {
        super(RequestAction.LEAVE_COMPANY, callback);
    }
}
