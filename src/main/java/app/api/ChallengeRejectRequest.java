/*
 * Sends a DELETE for one challenge id with no body, maps challenge-specific status codes to
 * localized messages, and on success dismisses the challenge alert before the base success
 * handling runs.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.Challenge;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChallengeRejectRequest extends ApiRequest {

    /**
     * Kept so onSuccess can dismiss the alert for the same challenge named in the path.
     */
    private int challengeId;

    @Override
    public void prepareBody()
    {
    }

    @Override
    public String getErrorMessage(int status) {
        // Statuses 404, 412 and 450 get their own strings; any other status falls through to the
        // base class message.
        if (status == 404) {
            return CyteTecApplication.getAppContext().getString(R.string.challenge_error_not_found);
        }
        else if (status == 412) {
            return CyteTecApplication.getAppContext().getString(R.string.challenge_error_not_valid);
        }
        else if (status == 450) {
            return CyteTecApplication.getAppContext().getString(R.string.game_over_error);
        }
        else {
            return super.getErrorMessage(status);
        }
    }

    public ChallengeRejectRequest(int challengeId)
    {
        super(RequestAction.CHALLENGE_REJECT, HttpMethod.DELETE, "/challenge/" + challengeId, false, true);
        this.challengeId = challengeId;
    }

    @Override
    public void onSuccess() {

        // Dismiss notification
        Challenge.dismissChallengeAlert(challengeId);

        super.onSuccess();
    }
}
