/*
 * Handles the avatar deletion response; process does no work and leaves the body unread.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class DeleteAvatarResponse extends ApiResponse {
    public DeleteAvatarResponse(Response cb) {
        super(RequestAction.DELETE_AVATAR, cb);
    }

    @Override
    public void process() {}
}
