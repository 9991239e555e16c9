/*
 * Response for a challenge rejection; process does nothing, so only the base handling of the reply
 * applies.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class ChallengeRejectResponse extends ApiResponse {

    @Override
    public void process() {
        // Nothing to do
    }

    public ChallengeRejectResponse(Response callback)
    {
        super(RequestAction.CHALLENGE_REJECT, callback);
    }
}
