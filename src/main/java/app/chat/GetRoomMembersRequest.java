/*
 * Builds the GET for a room's members, appending type to the query as given; room 7 gives
 * /chatroom/7/users?type= followed by type.
 */
package app.chat;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetRoomMembersRequest extends ApiRequest {

    public GetRoomMembersRequest(long roomId, String type) {

        super(RequestAction.GET_ROOM_MEMBERS, HttpMethod.GET, "/chatroom/" + roomId + "/users?type=" + type, false, true);
    }

    @Override
    public void prepareBody() {

    }
}
