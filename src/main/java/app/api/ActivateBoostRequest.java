/*
 * Builds a POST to /boost whose JSON body carries a single free flag. Status 406 maps to the
 * daily-limit message string, and every other status falls back to the base class's message.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ActivateBoostRequest extends ApiRequest {
    private boolean free;

    public ActivateBoostRequest(boolean free) {
        super(RequestAction.ACTIVATE_BOOST, HttpMethod.POST, "/boost", true, true);
        this.free = free;
    }

    @Override
    public String getErrorMessage(int status) {
        if(status == 406) {
            return CyteTecApplication.getAppContext().getString(R.string.daily_limit_reached);
        }
        return super.getErrorMessage(status);
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject data = new JSONObject();
            data.put("free", free);
            // The JSON is indented by 8 spaces, and that same text is both kept in body and sent
            // as the request body.
            body = data.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        } catch (Exception ex) {
            // If building the JSON fails, the flag value is reported and requestBody is not
            // assigned here.
            CrashReporter.recordNonFatal("ActivateBoostRequest", "free=" + free);
            Log.e(TAG, "Error in setting body of ActivateBoostRequest");
        }
    }
}
