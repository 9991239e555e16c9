/*
 * Tags the reply to a room join with CHAT_JOIN_ROOM; process() is empty, so nothing is parsed.
 */
package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import okhttp3.Response;

public class JoinChatRoomResponse extends ApiResponse {

    public JoinChatRoomResponse(Response response) {
        super(RequestAction.CHAT_JOIN_ROOM, response);
    }

    @Override
    public void process() {

    }
}
