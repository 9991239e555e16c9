/*
 * Posts a chat message to a recipient and tracks it by a local message id that is never sent to
 * the server. On failure the stored message gets progress -1; on success a sent sound plays.
 * SendChatMessageResponse takes a message id for the same store lookup, where the local id is
 * swapped for the server's.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import app.analytics.CrashReporter;
import sound.SoundAlerts;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.TimedTask;
import okhttp3.RequestBody;
import app.realm.migrations.Database;

public class SendChatMessageRequest extends ApiRequest {

    private int recipientId;
    private String message;
    /**
     * Local id of the stored chat message; kept only on this object and exposed through
     * getMessageId.
     */
    private long messageId;

    @Override
    public void prepareBody() {

        try {

            JSONObject obj = new JSONObject();

            obj.put("recipientid", recipientId);
            obj.put("message", message);

            body = obj.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            CrashReporter.recordNonFatal("SendChatMessageRequest", "recipientid="+ recipientId+", message="+message);
            Log.e(TAG, "Error in setting body of Send Message request");
        }
    }

    @Override
    public String getErrorMessage(int status) {
        // 403, 430 and 431 each map to a blocking-related message; every other status uses the
        // base text.
        if (status == 403) {
            return CyteTecApplication.getAppContext().getString(R.string.user_been_blocked);
        }
        else if (status == 430) {
            return CyteTecApplication.getAppContext().getString(R.string.player_blocked_mails);
        }
        else if (status == 431) {
            return CyteTecApplication.getAppContext().getString(R.string.user_blocked_mail);
        }

        return super.getErrorMessage(status);

    }

    public SendChatMessageRequest(int recipientId, String message, long messageId)
    {
        super(RequestAction.SEND_CHAT_MESSAGE, HttpMethod.POST, "/message", true, true);

        this.recipientId = recipientId;
        this.message = message;
        this.messageId = messageId;
    }

    public long getMessageId()
    {
        return this.messageId;
    }

    @Override
    public void onFailed(int status) {
        // Base failure handling runs first, then the stored message is looked up by the local id;
        // if it is no longer stored, nothing is marked.
        super.onFailed(status);

        TimedTask msg = Database.chatStore.getMessage(messageId);
        if (msg != null) {
            // Progress -1 marks the failed send, as opposed to the 1 that SendChatMessageResponse
            // sets on success.
            msg.updateProgress(messageId, -1);
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // The sound plays after the base success handling.
        SoundAlerts.playSound(CyteTecApplication.getAppContext(), R.raw.chat_sent);
    }
}
