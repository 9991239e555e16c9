/*
 * Registers a push token by POSTing the platform, the device id, the token and a fixed app value
 * to "/token", then stores the token locally on success. The device id is looked up each time the
 * body is built.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs.PushToken;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class RegisterTokenRequest extends ApiRequest {
    private int platform;
    private String token;

    public RegisterTokenRequest(int platform, String token) {
        super(RequestAction.REGISTER_PUSH_TOKEN, HttpMethod.POST, "/token", true, true);
        this.platform = platform;
        this.token = token;
    }

    @Override
    public void prepareBody() {
        // Read outside the try block so the catch block can include it in the crash report.
        String deviceId = StringUtils.getDeviceId(CyteTecApplication.getAppContext());
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("platform", this.platform);
            jsonBody.put("deviceid", deviceId);
            jsonBody.put("token", this.token);
            // "app" is sent as the constant 1 on every registration.
            jsonBody.put("app", 1);
            this.body = jsonBody.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
        } catch (Exception e) {
            // The push token itself is kept out of the crash report
            CrashReporter.recordNonFatal("RegisterTokenRequest", "platform=" + this.platform + ", deviceid=" + deviceId);
            Log.e(TAG, "Error in setting body of Register Token request");
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // When StringUtils.isEmpty reports the token empty, the stored prefs are left as they
        // were; otherwise the set flag is cleared before the token is saved.
        if (!StringUtils.isEmpty(this.token)) {
            PushToken.setPushTokenSet(null, false);
            PushToken.setPushToken(null, this.token);
        }
    }
}
