package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.events.CompanyChangedEvent;
import va.c_2;
import za.co.callevik.cytetec.CyteTecApplication;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import ff.c0_2;
import ff.d0_2;

/**
 * Reads the new company picture URL and applies it to the session.
 */
public class UpdateCompanyAvatarResponse extends ApiResponse {
    private String avatarUrl;

    @Override
    public void process() {}

    public UpdateCompanyAvatarResponse(c0_2 cb) {
        super(RequestAction.UPDATE_COMPANY_AVATAR, cb);
        // Parsing runs in the constructor on cb rather than in process(), which is left empty.
        d0_2 resp = cb.a();

        try {
            String jsonString = resp.h();
            JSONObject handValue = new JSONObject(jsonString);

            body = handValue.toString(8);
            avatarUrl = handValue.getString("picture");

            // The session company gets the new URL before CompanyChangedEvent is posted, so
            // listeners read the updated value.
            CyteTecApplication.getSession().company.setLogoUrl(avatarUrl);
            c_2.d().n(new CompanyChangedEvent());

        } catch (Exception e) {
            Log.e(TAG, "Error in the Update Company Avatar response: [status=" + cb.h() + "]", e);
            invalid = true;
        }
    }

    public String getAvatarUrl() { return avatarUrl; }
}
