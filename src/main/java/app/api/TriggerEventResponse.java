/*
 * Handles the reply to a triggered event. Credits are added as eggs and the session is saved,
 * tokens are added to the farm with a balance event, and the event id is queued as a pending
 * action with the credit amount. Null or missing credits and tokens count as 0, while "eventid" is
 * required.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.PendingAction;
import de.greenrobot.event.EventBus;
import events.BalanceChangedEvent2;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class TriggerEventResponse extends ApiResponse {
    private int credits;
    private int tokens;

    public TriggerEventResponse(Response callback) {
        super(RequestAction.TRIGGER_EVENT, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            JSONObject jobj = new JSONObject(httpResponse.string());
            this.body = jobj.toString(8);
            // eventid is read first, so a missing id throws before any reward is applied.
            int eventId = jobj.getInt("eventid");
            this.credits = jobj.isNull("credits") ? 0 : jobj.getInt("credits");
            // The session is saved only in the credits branch; tokens alone do not cause a save
            // here.
            if (this.credits > 0) {
                CyteTecApplication.getSession().farm.addEggs(this.credits, false);
                CyteTecApplication.getSession().save();
            }
            this.tokens = jobj.isNull("tokens") ? 0 : jobj.getInt("tokens");
            if (this.tokens > 0) {
                CyteTecApplication.getSession().farm.addTokens(this.tokens);
                EventBus.getDefault().post(new BalanceChangedEvent2());
            }
            // Queued even when both credits and tokens are 0.
            PendingAction.queueAction(eventId, this.credits, null);
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the Trigger Event response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }

    public int getTokens() {
        return this.tokens;
    }
}
