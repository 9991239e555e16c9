package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Parses nothing. The block list is updated in AddBlockUserRequest.onSuccess.
 */
public class AddBlockUserResponse extends ApiResponse {

    public AddBlockUserResponse(ApiCallback callback) {

        super(RequestAction.ADD_BLOCK_USER, callback);
    }

    @Override
    public void process() {}
}
