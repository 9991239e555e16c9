/*
 * Posts a boardroom chat message to /company/chat as JSON. The body always has context 0 and adds
 * the message text, the media value and the session's company id only when each is present.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.Company;
import app.cytetec.StringUtils;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SendBoardroomMessageRequest extends ApiRequest {

    private String message;
    private String media;

    public SendBoardroomMessageRequest(String message, String media) {

        super(RequestAction.SEND_BOARDROOM_MESSAGE, HttpMethod.POST, "/company/chat", true, true);

        this.message = message;
        this.media = media;
    }

    /**
     * A 410 status is shown as the function-prohibited text; all others use the inherited message.
     */
    @Override
    public String getErrorMessage(int statusCode) {

        if (statusCode == 410) {

            return CyteTecApplication.getAppContext().getString(R.string.function_prohibited);
        }

        return super.getErrorMessage(statusCode);
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject req = new JSONObject();
            req.put("context", 0);

            // Empty values are left out; e.g. message "hi", empty media and company 7 give the
            // keys context, message and company.
            if (!StringUtils.isEmpty(message)) {

                req.put("message", message);
            }

            if (!StringUtils.isEmpty(media)) {

                req.put("media", media);
            }

            Company company = CyteTecApplication.getSession().company;

            if (company != null) {

                req.put("company", company.getCompanyId());
            }

            this.body = req.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);

        } catch (Exception e) {

            // On failure requestBody stays unset and the message text is recorded as a non-fatal
            // crash.
            CrashReporter.recordNonFatal("SendBoardroomMessageRequest", "message=" + this.message);
            Log.e(TAG, "Error in setting body of Send Boardroom Message Request");
        }
    }
}
