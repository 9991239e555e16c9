/*
 * Tags the reply to a room update with UPDATE_CHAT_ROOM; process() is empty, so nothing is parsed.
 */
package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import okhttp3.Response;

public class UpdateChatRoomResponse extends ApiResponse {

    public UpdateChatRoomResponse(Response response) {
        super(RequestAction.UPDATE_CHAT_ROOM, response);
    }

    @Override
    public void process() {

    }
}
