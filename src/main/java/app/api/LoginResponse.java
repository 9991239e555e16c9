/*
 * Reads the token and user id from a login reply into fields exposed by getToken and getUserId.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginResponse extends ApiResponse {

    private int userId;
    private String token;

    public LoginResponse(Response listener) {
        super(RequestAction.LOGIN, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        // A missing body returns without marking the response invalid, leaving token and userId at
        // their defaults of null and 0.
        if (result == null) {
            return;
        }
        // Reset before parsing, so an empty body also returns with null and 0 and still counts as
        // valid; callers need to check the token for null.
        userId = 0;
        token = null; 
        try {
            // extract the body 
            String resultBody = result.string();
            // check valid result
            if (resultBody == null || resultBody.length() == 0) {
                return;
            }
            // parse body as JSON object 
            JSONObject responseObject = new JSONObject(resultBody);
            this.body = responseObject.toString(8);
            // read the values 
            token = responseObject.isNull("token") ? null : responseObject.getString("token");
            // A null or absent token or userid gives null or 0 without marking the response
            // invalid.
            userId = responseObject.isNull("userid") ? 0 : responseObject.getInt("userid");
        } 
        catch (Exception ex) {
            Log.e(TAG, "Error in the Login Response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }
}
