package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import http.ApiCallback;

/**
 * Nothing in the server reply is read here, so process is empty.
 */
public class LeaveChatRoomResponse extends ApiResponse {

    public LeaveChatRoomResponse(ApiCallback response) {
        super(RequestAction.CHAT_LEAVE_ROOM, response);
    }

    @Override
    public void process() {

    }
}
