package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Parses nothing. The stake is deducted in ChallengePlayerRequest.onSuccess.
 */
public class ChallengePlayerResponse extends ApiResponse {

    public ChallengePlayerResponse(ApiCallback callback) {

        super(RequestAction.CHALLENGE_PLAYER, callback);
    }

    @Override
    public void process() {}
}
