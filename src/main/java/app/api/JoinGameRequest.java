/*
 * Joins a game with a POST to /join whose JSON body carries a fixed app value of 1 and the
 * installed app version.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.cytetec.StringUtils;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class JoinGameRequest extends ApiRequest {

    public JoinGameRequest() {

        super(RequestAction.JOIN_GAME, HttpMethod.POST, "/join", true, true);
    }

    /**
     * Returns an empty message for every status code in place of the inherited text.
     */
    @Override
    public String getErrorMessage(int statusCode) {
        return "";
    }

    @Override
    public void prepareBody() {

        String version = StringUtils.getAppVersion(CyteTecApplication.getAppContext());

        try {

            JSONObject req = new JSONObject();
            req.put("app", 1);
            req.put("version", version);

            this.body = req.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);

        } catch (Exception e) {

            // If building the JSON fails, requestBody stays unset and the version is recorded as a
            // non-fatal crash.
            CrashReporter.recordNonFatal("JoinGameRequest", "version=" + version);
            Log.e(TAG, "Error in setting body of JoinGameRequest");
        }
    }
}
