/*
 * Sends the company's name and slogan as a JSON body with a PUT to "/company". On success, the
 * session company is updated from the values this request holds, not from the response, and a
 * CompanyChangedEvent is posted.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import app.events.CompanyChangedEvent;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;

public class UpdateCompanyProfileRequest extends ApiRequest {
    private String name;
    private String slogan;

    public UpdateCompanyProfileRequest(String name, String slogan) {
        super(RequestAction.UPDATE_COMPANY_PROFILE, HttpMethod.PUT, "/company", true, true);
        this.name = name;
        this.slogan = slogan;
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject buyObj = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null name or slogan is left
            // out of the body.
            buyObj.put("name", name);
            buyObj.put("slogan", slogan);

            body = buyObj.toString(8);

            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            CrashReporter.recordNonFatal("UpdateCompanyProfileRequest", "name=" + name + ", slogan=" + slogan);
            Log.e(TAG, "Error in setting body of UpdateCompanyProfileRequest");
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        CyteTecApplication.getSession().company.setNameAndMotto(name, slogan);
        EventBus.getDefault().post(new CompanyChangedEvent());
    }
}
