package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import ff.c0_2;

/**
 * The avatar deletion returns nothing to parse, so process() is empty.
 */
public class DeleteAvatarResponse extends ApiResponse {
    public DeleteAvatarResponse(c0_2 cb) {
        super(RequestAction.DELETE_AVATAR, cb);
    }

    @Override
    public void process() {}
}
