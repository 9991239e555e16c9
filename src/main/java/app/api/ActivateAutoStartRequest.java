/*
 * Builds the POST to /autostart from a five-element settings array and maps statuses 424 and 414
 * to insufficient-eggs and minimum-level messages. The constructor only stores the array, and
 * prepareBody later turns it into JSON. Any failure while building the body is reported as a
 * non-fatal with the array contents and then logged, and no body is assigned.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/*
    This request wraps around the server Activate Auto start API.
    The parameters for auto start are crop, fertilizer and three upgrades.
 */
public class ActivateAutoStartRequest extends ApiRequest {

    /**
     * Index 0 holds the crop, 1 the fertilizer and 2 to 4 the three upgrades; with fewer than five
     * entries, prepareBody throws into its catch.
     */
    private int[] autoStartSettings;

    public ActivateAutoStartRequest(int[] autoStartSettings) {

        super(RequestAction.ACTIVATE_AUTO_START, HttpMethod.POST, "/autostart", true, true);
        this.autoStartSettings = autoStartSettings;
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject o = new JSONObject();

            o.put("crop", autoStartSettings[0]);
            o.put("fertilizer", autoStartSettings[1]);

            JSONArray u = new JSONArray();

            u.put(autoStartSettings[2]);
            u.put(autoStartSettings[3]);
            u.put(autoStartSettings[4]);

            o.put("upgrades", u);

            body = o.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {

            String params = "" + java.util.Arrays.toString(autoStartSettings);
            CrashReporter.recordNonFatal("ActivateAutoStartRequest", params);
            Log.e(TAG, "Error in setting body of ActivateAutoStartRequest");
        }
    }

    @Override
    public String getErrorMessage(int status) {

        if (status == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);
        }

        if (status == 414) {
            // The minimum-level message is filled in with the level 2.
            return String.format(CyteTecApplication.getAppContext().getString(R.string.feature_unlock_min_level), 2);
        }

        return super.getErrorMessage(status);
    }
}
