/*
 * Collects device and app details when constructed and sends them as a JSON PUT to
 * /profile/device. The constructor sets the device-info preference to true and the success handler
 * clears it, so the preference stays true until the server accepts an update. Values are captured
 * at construction, and prepareBody only turns them into JSON. A body-building error is reported
 * and logged, and no body is assigned.
 */
package app.api;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import app.cytetec.StringUtils;
import app.cytetec.TamperDetector;
import app.realm.migrations.AppPrefs;

/*
    This request wraps around the PUT device info API that
    provides updated device and plugin state information
    to the server.
 */
public class UpdateDeviceInfoRequest extends ApiRequest {

    private String appVersion;
    private String deviceId;
    private String referrer;
    private String screenSize;
    private long pluginVersion;

    public UpdateDeviceInfoRequest(Context c, Application a) {

        super(RequestAction.UPDATE_DEVICE_INFO, HttpMethod.PUT, "/profile/device", true, true);
        appVersion = StringUtils.getAppVersion(c);
        deviceId = StringUtils.getDeviceId(c);
        referrer = AppPrefs.Referer.getReferer(c);
        AppPrefs.DeviceInfo.setDeviceInfo(c, true);
        // The tamper check runs before its flags are read; the flags are then sent as the plugin
        // field.
        TamperDetector.isCompromised(a);
        pluginVersion = TamperDetector.getFlags();

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        try {

            Display d = wm.getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            // A 1080 by 1920 display gives 1080x1920. Any failure here, including a null window
            // manager, falls back to Unknown.
            screenSize = String.valueOf(p.x) + "x" + String.valueOf(p.y);

        } catch (Exception e) {

            screenSize = "Unknown";
        }
    }

    @Override
    public void onSuccess() {

        // The preference is cleared before the base success handling runs.
        AppPrefs.DeviceInfo.setDeviceInfo(null, false);
        super.onSuccess();
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject o = new JSONObject();
            o.put("deviceid", deviceId);
            o.put("app", 1);
            o.put("version", appVersion);
            o.put("manufacturer", android.os.Build.MANUFACTURER);
            o.put("model", android.os.Build.MODEL);
            o.put("os_version", Build.VERSION.RELEASE);
            o.put("os_sdk", android.os.Build.VERSION.SDK_INT);
            o.put("screen", screenSize);
            o.put("language", Locale.getDefault().getLanguage());
            o.put("plugin", pluginVersion);

            // The referrer key is left out entirely when no referrer was stored.
            if (referrer != null) {
                o.put("referrer", referrer);
            }

            body = o.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {

            CrashReporter.recordException(e);
            Log.e(TAG, "Error in setting body of UpdateDeviceInfoRequest");
        }
    }
}
