/*
 * Reads a player lookup reply into a user id, an error code and a name-changed flag. Each of the
 * three keys is optional: when absent or JSON null they give 0, 0 and false, so an empty object {}
 * yields a valid response with all defaults.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LookupPlayerResponse extends ApiResponse {

    private long userId;
    private int errorCode;
    private boolean nameChanged;

    public LookupPlayerResponse(Response listener) {
        super(RequestAction.LOOKUP_PLAYER, listener);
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
            // read the value
            userId = responseObject.isNull("userid")  ? 0 :  responseObject.getLong("userid");
            errorCode = responseObject.isNull("error")  ? 0 :  responseObject.getInt("error");
            nameChanged = responseObject.isNull("namechange")  ? false :  responseObject.getBoolean("namechange");

        } catch (Exception ex) {
            Log.e(TAG, "Error in the Lookup Player response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isNameChanged() {
        return nameChanged;
    }

}
