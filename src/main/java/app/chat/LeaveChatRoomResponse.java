/*
 * Tags the reply to leaving a room with CHAT_LEAVE_ROOM; process() is empty, so nothing is parsed.
 */
package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import okhttp3.Response;

public class LeaveChatRoomResponse extends ApiResponse {

    public LeaveChatRoomResponse(Response response) {
        super(RequestAction.CHAT_LEAVE_ROOM, response);
    }

    @Override
    public void process() {

    }
}
