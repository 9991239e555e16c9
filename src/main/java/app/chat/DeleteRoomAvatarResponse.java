/*
 * Tags the reply to a room picture removal with DELETE_ROOM_AVATAR; process() is empty, so nothing
 * is parsed.
 */
package app.chat;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import okhttp3.Response;

public class DeleteRoomAvatarResponse extends ApiResponse {

    public DeleteRoomAvatarResponse(Response response) {
        super(RequestAction.DELETE_ROOM_AVATAR, response);
    }

    @Override
    public void process() {

    }
}
