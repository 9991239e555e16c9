/*
 * Response for the block-user call; process reads nothing, and the block list is updated by
 * AddBlockUserRequest.onSuccess.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class AddBlockUserResponse extends ApiResponse {

    public AddBlockUserResponse(Response callback) {

        super(RequestAction.ADD_BLOCK_USER, callback);
    }

    @Override
    public void process() {}
}
