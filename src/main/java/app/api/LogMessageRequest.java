/*
 * Posts a free-text message to the server log endpoint, tagged with the stored user id.
 * FactoryActionRequest uses it to report failed actions.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import app.realm.migrations.AppPrefs;

public class LogMessageRequest extends ApiRequest {

    private String message;

    @Override
    public void prepareBody() {

        // The user id is read when the body is prepared, not when the request is built, so it
        // reflects the id stored at that moment.
        int userId = AppPrefs.UserId.getUserId(null);

        try {

            JSONObject obj = new JSONObject();

            obj.put("userid", userId);
            obj.put("message", message);

            body = obj.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            // The message goes into the crash report, and the exception is not rethrown.
            CrashReporter.recordNonFatal("LogMessageRequest", "message="+message);
            Log.e(TAG, "Error in setting body of Log Message request");
        }
    }

    public LogMessageRequest(String message)
    {
        super(RequestAction.LOG_MESSAGE, HttpMethod.POST, "/log", true, true);
        this.message = message;
    }
}
