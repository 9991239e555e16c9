/*
 * Handles the company-avatar update entirely in the constructor. It reads the new "picture" URL,
 * sets it as the session company's logo and posts a CompanyChangedEvent, while process does
 * nothing.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.events.CompanyChangedEvent;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateCompanyAvatarResponse extends ApiResponse {
    private String avatarUrl;

    @Override
    public void process() {}

    public UpdateCompanyAvatarResponse(Response cb) {
        super(RequestAction.UPDATE_COMPANY_AVATAR, cb);
        ResponseBody resp = response.body();

        try {
            String jsonString = resp.string();
            JSONObject handValue = new JSONObject(jsonString);

            body = handValue.toString(8);
            // A missing "picture" throws before the logo is set. avatarUrl then stays null, no
            // event is posted and invalid is set.
            avatarUrl = handValue.getString("picture");

            CyteTecApplication.getSession().company.setLogoUrl(avatarUrl);
            EventBus.getDefault().post(new CompanyChangedEvent());

        } catch (Exception e) {
            Log.e(TAG, "Error in the Update Company Avatar response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public String getAvatarUrl() { return avatarUrl; }
}
