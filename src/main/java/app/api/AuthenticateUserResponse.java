/*
 * Reads the JSON reply to an authentication request, saves its token and user id to app
 * preferences and keeps the optional consent flag for isConsentGiven, false when absent. Any
 * failure to read or parse, including a missing token or userid key, is caught and marks the
 * response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;

public class AuthenticateUserResponse extends ApiResponse {

    private boolean consentGiven;

    public AuthenticateUserResponse(Response listener) {
        super(RequestAction.AUTHENTICATE_USER, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        try {
            // extract the body 
            String resultBody = result.string();
            // parse body as JSON object 
            JSONObject responseObject = new JSONObject(resultBody);
            this.body = responseObject.toString(8);
            // store the token
            String token = responseObject.getString("token");
            // The token is saved before userid is read, so a reply that has a token but no userid
            // still leaves the new token stored while the response is marked invalid.
            AppPrefs.AccessToken.setAccessToken(null, token);
            Log.d(TAG, "JWT received");

            // store the user id
            int userId = responseObject.getInt("userid");
            AppPrefs.UserId.setUserId(null, userId);
            Log.d(TAG, "UserId: " + userId);

            consentGiven = responseObject.optBoolean("consent", false);
        } catch (Exception ex) {
            Log.e(TAG, "Error in the AuthenticateUser response: [status=" + response.code() + "]");
            this.invalid = true;
        }
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }
}
