/*
 * Reply to a profile update; process reads nothing, since UpdateUserProfileRequest applies the
 * change locally on success.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class UpdateUserProfileResponse extends ApiResponse {

    public UpdateUserProfileResponse(Response listener) {
        super(RequestAction.UPDATE_USER_PROFILE, listener);
    }

    @Override
    public void process() {
        // nothing to read from the response
    }

}
