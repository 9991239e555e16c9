/*
 * Fetches chat messages from "/messages" by message id, always asking for a count of 500. On both
 * success and failure, the session's pending chat-messages request is cleared before the inherited
 * handler runs.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatMessagesRequest extends ApiRequest {
    public ChatMessagesRequest(long messageId) {
        super(RequestAction.GET_CHAT_MESSAGES, HttpMethod.GET, "/messages?messageid=" + messageId + "&count=500", false, true);
    }

    @Override
    public void prepareBody() {}

    @Override
    public void onSuccess() {
        CyteTecApplication.getSession().clearChatMessagesRequest();
        super.onSuccess();
    }

    @Override
    public void onFailed(int result) {
        CyteTecApplication.getSession().clearChatMessagesRequest();
        super.onFailed(result);
    }

    @Override
    public String getErrorMessage(int errorCode) {
        // Only 430 gets its own text, the blocked-chat string. Every other code falls through to
        // the inherited message.
        switch (errorCode) {
            case 430:
                return CyteTecApplication.getAppContext().getString(R.string.user_blocked_chat);
        }
        return super.getErrorMessage(errorCode);
    }
}
