/*
 * Reads the server-assigned id from a plain-text body and swaps it in for the local chat message.
 * The record under the local id is deleted, then updateProgress is called on it with the new id
 * and progress 1.
 */
package app.api;

import android.util.Log;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.TimedTask;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

public class SendChatMessageResponse extends ApiResponse {

    private long messageId;

    @Override
    public void process() {

        ResponseBody resp = response.body();

        try {

            String resBody = resp.string();

            // The server returns the message id in the body
            long newMsgId = Long.parseLong(resBody);

            TimedTask msg = Database.chatStore.getMessage(messageId);
            if (msg != null) {
                Database.chatStore.deleteMessage(messageId);
                msg.updateProgress(newMsgId, 1);
            } else {
                // A missing local message is only logged; the response is not marked invalid.
                Log.e(TAG, "Unable to find message in SendChatMessageResponse");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in the SendChatMessageResponse: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public SendChatMessageResponse(Response callback, long messageId)
    {
        super(RequestAction.SEND_CHAT_MESSAGE, callback);
        this.messageId = messageId;
    }
}
