/*
 * Joins a room with POST /chatroom/{roomId}/join and no body; the room id appears only in the
 * path.
 */
package app.chat;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class JoinChatRoomRequest extends ApiRequest {

    public JoinChatRoomRequest(long roomId) {

        super(RequestAction.CHAT_JOIN_ROOM, HttpMethod.POST, "/chatroom/" + roomId + "/join", false, true);
    }

    @Override
    public void prepareBody() {

    }
}
