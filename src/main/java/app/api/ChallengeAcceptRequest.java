/*
 * Accepts a challenge with a bodyless POST to /challenge/{id}. The statuses 404, 412, 424 and 450
 * map to their own message strings. Both outcomes refresh the session. On success the stored alert
 * for that challenge is dismissed first, and in each case the base callback runs last.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.Challenge;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChallengeAcceptRequest extends ApiRequest {
    /**
     * Kept so onSuccess can dismiss the matching alert; the same id is also built into the path.
     */
    private int challengeId;

    public ChallengeAcceptRequest(int challengeId) {
        super(RequestAction.CHALLENGE_ACCEPT, HttpMethod.POST, "/challenge/" + challengeId, false, true);
        this.challengeId = challengeId;
    }

    @Override
    public String getErrorMessage(int status) {
        if(status == 404) {
            return CyteTecApplication.getAppContext().getString(R.string.challenge_error_not_found);
        } else if(status == 412) {
            return CyteTecApplication.getAppContext().getString(R.string.challenge_error_not_valid);
        } else if(status == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);
        } else if(status == 450) {
            return CyteTecApplication.getAppContext().getString(R.string.game_over_error);
        }
        return super.getErrorMessage(status);
    }

    @Override
    public void onFailed(int errorCode) {
        // The refresh runs before the base handler, so session state is reloaded after any failed
        // accept.
        CyteTecApplication.getSession().refresh();
        super.onFailed(errorCode);
    }

    @Override
    public void onSuccess() {
        Challenge.dismissChallengeAlert(challengeId);
        CyteTecApplication.getSession().refresh();
        super.onSuccess();
    }

    @Override
    public void prepareBody() {
    }
}
