package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/**
 * Reply to deleting a chat message; its process() is empty, so the reply body is left unread.
 */
public class DeleteChatMessagesResponse extends ApiResponse {
    public DeleteChatMessagesResponse(Response callback) {
        super(RequestAction.DELETE_CHAT_MESSAGES, callback);
    }

    @Override
    public void process() {

    }
}
