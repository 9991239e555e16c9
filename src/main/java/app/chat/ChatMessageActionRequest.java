/*
 * Sends one action on a chat message as a POST to /chat/{roomId}/{messageId}, then maps failures
 * to texts and successes to events. prepareBody() adds fields by action code. getErrorMessage()
 * picks a text from both the status and the action. onSuccess() posts a sticky ToastEvent and, for
 * actions 3, 1 and 2, also a MessageRemovedEvent or MessageRatedEvent carrying the message id. The
 * room id only shapes the path and is not kept.
 */
package app.chat;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import app.analytics.CrashReporter;
import events.ToastEvent;
import events.MessageRemovedEvent;
import events.MessageRatedEvent;
import okhttp3.RequestBody;
import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatMessageActionRequest extends ApiRequest {

    private long messageId;
    private int action;
    private int messageType;
    private int duration;

    /**
     * @param action
     *  1 -> rate up. 2 -> rate down. 3 -> report. 4 -> kick. 5 -> unkick. 6 -> censor
     */
    public ChatMessageActionRequest(long messageId, int messageType, int action, int duration, long roomId) {

        super(RequestAction.CHAT_MESSAGE_ACTION, HttpMethod.POST, "/chat/" + roomId + "/" + messageId, true, true);
        this.messageId = messageId;
        this.messageType = messageType;
        this.action = action;
        this.duration = duration;
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject json = new JSONObject();
            json.put("action", action);
            // Only action 4 carries a duration, and only actions 4 and 5 carry the message type.
            // For example, action 4 with duration 60 and type 2 gives
            // {"action":4,"duration":60,"msgtype":2}, while action 1 gives just {"action":1}.
            if(action == 4) {
                json.put("duration", duration);
            }
            if(action == 4 || action == 5) {
                json.put("msgtype", messageType);
            }

            this.body = json.toString(8);
            this.requestBody = RequestBody.create(ApiRequest.MEDIA_TYPE_JSON, body);
        }
        catch (Exception e) {

            CrashReporter.recordNonFatal("ChatMessageActionRequest", "action=" + action);
            Log.e(TAG, "Error in setting body of ChatMessageActionRequest");
        }
    }

    @Override
    public String getErrorMessage(int httpStatusCode) {

        // 403 is checked first, so it wins for every action code.
        if (httpStatusCode == 403) {

            return CyteTecApplication.getAppContext().getString(R.string.unauthorized);
        }
        else if (action == 3 && httpStatusCode == 429) {

            return CyteTecApplication.getAppContext().getString(R.string.already_reported);
        }
        else if (action == 1 || action == 2) {

            if (httpStatusCode == 429) {

                return CyteTecApplication.getAppContext().getString(R.string.already_rated);
            }
            else if (httpStatusCode == 412) {

                return CyteTecApplication.getAppContext().getString(R.string.only_influencer_can_vote);
            }
            else if (httpStatusCode == 413) {

                return CyteTecApplication.getAppContext().getString(R.string.only_not_kicked_can_vote);
            }
        }

        return super.getErrorMessage(httpStatusCode);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        Context context = CyteTecApplication.getAppContext();

        // Toasts are posted sticky, so a subscriber that registers after this call still receives
        // the latest one.
        if (action == 4) {

            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.kick_success), Toast.LENGTH_LONG));
        }

        // This starts a separate chain, but action 4 matches none of its branches, so each action
        // posts at most one toast and codes outside 1 to 6 post none.
        if(action == 5){

            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.unkick_success), Toast.LENGTH_LONG));
        }
        else if (action == 3) {

            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.report_success), Toast.LENGTH_LONG));
            // Only the toast is sticky; the removal and rating events reach only subscribers
            // registered at this moment.
            EventBus.getDefault().post(new MessageRemovedEvent(messageId));
        }
        else if (action == 1) {

            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.rate_message_success), Toast.LENGTH_LONG));
            // The flag is true for action 1 and false for action 2, while both share the same
            // success text.
            EventBus.getDefault().post(new MessageRatedEvent(messageId, true));
        }
        else if (action == 2){

            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.rate_message_success), Toast.LENGTH_LONG));
            EventBus.getDefault().post(new MessageRatedEvent(messageId, false));
        }

        else if (action == 6){

            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.censor_success), Toast.LENGTH_LONG));
        }
    }

}
