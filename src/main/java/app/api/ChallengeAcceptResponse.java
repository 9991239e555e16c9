package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/**
 * Reply to a challenge acceptance; process() is empty, so nothing in the body is read.
 */
public class ChallengeAcceptResponse extends ApiResponse {
    public ChallengeAcceptResponse(Response callback) {
        super(RequestAction.CHALLENGE_ACCEPT, callback);
    }

    @Override
    public void process() {
    }
}
