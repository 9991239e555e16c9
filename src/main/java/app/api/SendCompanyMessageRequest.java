/*
 * Posts a company broadcast to /company/message, with the text and a directors-only flag in the
 * JSON body. After the server accepts it, the same flag and text are saved locally as a Session in
 * the sent-broadcast store.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.Session;
import okhttp3.RequestBody;
import app.realm.migrations.Database;

public class SendCompanyMessageRequest extends ApiRequest {
    private String message;
    private boolean directors;

    public SendCompanyMessageRequest(boolean directorOnly, String message) {
        super(RequestAction.SEND_COMPANY_MESSAGE, HttpMethod.POST, "/company/message", true, true);
        this.message = message;
        this.directors = directorOnly;
    }

    @Override
    public void prepareBody()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", message);
            jsonObject.put("directors", directors);
            body = jsonObject.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        } catch (Exception ex) {
            // The message text itself goes into the crash report.
            CrashReporter.recordNonFatal("SendCompanyMessageRequest", "message=" + message);
            Log.e(TAG, "Error in setting body of Send Company Broadcast Message Request");
        }
    }

    @Override
    public void onSuccess() {
        // The base success handling runs before the local save.
        super.onSuccess();
        // The saved record is built from the request's own fields, not from the reply.
        Session session = new Session(directors, message);
        Database.BroadcastSentStore.save(session);
    }
}
