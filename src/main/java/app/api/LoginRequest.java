/*
 * Posts the login mode and credentials as JSON to /login, adding a fixed app value of 1, and
 * reports a failure to build the body as a non-fatal error.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

public class LoginRequest extends ApiRequest
{
    private int mode;
    private String credentials;

    public LoginRequest(int mode, String credentials)
    {
        super(RequestAction.LOGIN, HttpMethod.POST, "/login", true, true);
        this.mode = mode;
        this.credentials = credentials;
    }

    @Override
    public void prepareBody()
    {
        try
        {
            JSONObject root = new JSONObject();
            root.put("mode", mode);
            root.put("credentials", credentials);
            root.put("app", 1);

            body = root.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        }
        catch (Exception e)
        {
            // Only the mode goes into the report, not the credentials.
            CrashReporter.recordNonFatal("LoginRequest", "mode=" + mode);
            Log.e(TAG, "Error in setting body of Login request");
        }
    }
}
