package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/*
    This class handles the response from the server
    after a request to unblock a particular user.
 */
public class UnblockUserResponse extends ApiResponse {

    /**
     * The local block list is updated in UnblockUserRequest.onSuccess, not here.
     */
    public UnblockUserResponse(Response callback) {

        super(RequestAction.DELETE_BLOCK_USER, callback);
    }

    @Override
    public void process() {

        // Nothing to parse in the response of a delete
    }

}
