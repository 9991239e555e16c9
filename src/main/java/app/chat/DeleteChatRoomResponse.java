/*
 * Tags the reply to a room deletion with CHAT_DELETE_ROOM; process() is empty, so nothing is
 * parsed.
 */
package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import okhttp3.Response;

public class DeleteChatRoomResponse extends ApiResponse {

    public DeleteChatRoomResponse(Response response) {
        super(RequestAction.CHAT_DELETE_ROOM, response);
    }

    @Override
    public void process() {

    }
}
