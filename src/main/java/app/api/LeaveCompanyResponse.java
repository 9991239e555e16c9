/*
 * Response for leaving a company; process does nothing, so only the base response handling runs.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class LeaveCompanyResponse extends ApiResponse {

    @Override
    public void process()
    {
        // Nothing to do
    }

    public LeaveCompanyResponse(Response callback)
    {
        super(RequestAction.LEAVE_COMPANY, callback);
    }
}
