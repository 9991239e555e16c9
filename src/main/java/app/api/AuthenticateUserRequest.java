/*
 * Builds the POST body for /authenticate: the given mode and credentials go into a JSON object
 * with a fixed app value of 1, which is kept as indented text in body and wrapped as a JSON
 * request body.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

public class AuthenticateUserRequest extends ApiRequest {

    private String credentials;
    private int mode;

    public AuthenticateUserRequest(int mode, String credentials) {
        super(RequestAction.AUTHENTICATE_USER, HttpMethod.POST, "/authenticate", true, false);
        this.mode = mode;
        this.credentials = credentials;
    }

    @Override
    public void prepareBody() {
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("mode", mode);
            requestBody.put("credentials", credentials);
            requestBody.put("app", 1);
            this.body = requestBody.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        } catch (Exception ex) {
            // Only the mode goes to the crash report, not the credentials; on failure requestBody
            // is not assigned.
            CrashReporter.recordNonFatal("AuthenticateUserRequest", "mode=" + mode);
            Log.e(TAG, "Error in setting body of Authenticate User request");
        }
    }

}
