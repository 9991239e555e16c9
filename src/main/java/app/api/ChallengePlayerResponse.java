/*
 * Response for the challenge call; process reads nothing, as the stake is deducted in
 * ChallengePlayerRequest.onSuccess.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class ChallengePlayerResponse extends ApiResponse {

    public ChallengePlayerResponse(Response callback) {

        super(RequestAction.CHALLENGE_PLAYER, callback);
    }

    @Override
    public void process() {}
}
