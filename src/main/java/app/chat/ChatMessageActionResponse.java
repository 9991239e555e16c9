package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import http.ApiCallback;

/**
 * Nothing in the server reply is read here, so process is empty.
 */
public class ChatMessageActionResponse extends ApiResponse {

    public ChatMessageActionResponse(ApiCallback response) {
        super(RequestAction.CHAT_MESSAGE_ACTION, response);
    }

    @Override
    public void process() {

    }
}
