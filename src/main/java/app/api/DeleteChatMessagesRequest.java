package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Issues a DELETE to /messages with the message id as the messageid query parameter; no body is
 * sent.
 */
public class DeleteChatMessagesRequest extends ApiRequest {
    public DeleteChatMessagesRequest(long messageId) {
        super(RequestAction.DELETE_CHAT_MESSAGES, HttpMethod.DELETE, "/messages?messageid=" + messageId, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
