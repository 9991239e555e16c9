/*
 * Blanks the session company's logo URL while processing the reply, without reading the body;
 * DeleteCompanyAvatarRequest.onSuccess clears the same field again.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import za.co.callevik.cytetec.CyteTecApplication;

public class DeleteCompanyAvatarResponse extends ApiResponse {

    public DeleteCompanyAvatarResponse(Response callback) {

        super(RequestAction.DELETE_COMPANY_AVATAR, callback);
    }

    @Override
    public void process() {

        // clear the icon url in the session
        CyteTecApplication.getSession().company.setLogoUrl("");
    }
}
