/*
 * Tags the reply to a message action with CHAT_MESSAGE_ACTION; process() is empty, so no reply
 * body is read.
 */
package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import okhttp3.Response;

public class ChatMessageActionResponse extends ApiResponse {

    public ChatMessageActionResponse(Response response) {
        super(RequestAction.CHAT_MESSAGE_ACTION, response);
    }

    @Override
    public void process() {

    }
}
