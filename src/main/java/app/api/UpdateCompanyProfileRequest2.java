/*
 * Wraps the server response to a company profile update under its request action; process reads
 * nothing from the response.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class UpdateCompanyProfileRequest2 extends ApiResponse {
    public UpdateCompanyProfileRequest2(Response callback)
    {
        super(RequestAction.UPDATE_COMPANY_PROFILE, callback);
    }

    @Override
    public void process() {

    }
}
