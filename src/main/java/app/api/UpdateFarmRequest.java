/*
 * Posts a farm change to /farm as JSON with action, type and value. On success with action 1, the
 * session farm's free boost flag is set from whether value is 1, and a boost-change event is
 * posted. Any failure refreshes the session after the base handler. Status 424 maps to the
 * insufficient-cash message.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.FarmBoostChangedEvent;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpdateFarmRequest extends ApiRequest
{
    /**
     * Sent under the action key; only the value 1 triggers the free boost update in onSuccess.
     */
    private int action2;
    private int value;
    private int type;

    public UpdateFarmRequest(int action, int what, int value){
        super(RequestAction.UPDATE_FARM, HttpMethod.POST, "/farm", true, true);
        this.action2 = action;
        // The what argument is stored as type and sent under the type key.
        this.type = what;
        this.value = value;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Base handling runs first, then the boost flag; e.g. action 1 with value 0 turns free
        // boost off, and any other value also counts as off.
        if(action2 == 1) {
            CyteTecApplication.getSession().farm.setFreeBoost(this.value == 1);
            EventBus.getDefault().post(new FarmBoostChangedEvent());
        }
    }

    @Override
    public void onFailed(int errorCode) {
        super.onFailed(errorCode);
        CyteTecApplication.getSession().refresh();
    }

    @Override
    public String getErrorMessage(int status) {
        if(status == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.failed_to_complete_insufficient_cash);
        }
        return super.getErrorMessage(status);
    }

    @Override
    public void prepareBody()
    {
        try
        {
            JSONObject data = new JSONObject();

            data.put("action", action2);
            data.put("type", type);
            data.put("value", value);

            body = data.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
        }
        catch(Exception ex)
        {
            // On failure the three fields are reported, and requestBody is not assigned here.
            CrashReporter.recordNonFatal("UpdateFarmRequest", "action=" + action2 + ", type=" + type + ", value=" + value);
            Log.e(TAG, "Error in setting body of Update Farm request");
        }
    }

    public int getAction2() {
        return action2;
    }

    public int getType() {
        return type;
    }
}
