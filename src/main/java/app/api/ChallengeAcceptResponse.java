package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

public class ChallengeAcceptResponse extends ApiResponse {
    public ChallengeAcceptResponse(ApiCallback callback) {
        super(RequestAction.CHALLENGE_ACCEPT, callback);
    }

    /**
     * The response body is ignored. Nothing is parsed or stored.
     */
    @Override
    public void process() {
    }
}
