/*
 * Challenges a player by POSTing to /challenge/ with the player id and stake in the path, so no
 * body is built. On success the stake is spent from the farm and the session is saved and restored
 * before the inherited handler runs; on failure the session is saved first.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChallengePlayerRequest extends ApiRequest {

    private int playerId;
    private int stake;

    public ChallengePlayerRequest(int playerId, int stake) {

        super(RequestAction.CHALLENGE_PLAYER, HttpMethod.POST, "/challenge/" + playerId + "/" + stake, false, true);
        this.playerId = playerId;
        this.stake = stake;
    }

    @Override
    public String getErrorMessage(int statusCode) {

        // A 424 status is shown as the not-enough-credits text; other codes use the inherited
        // message.
        if (statusCode == 424) {

            return CyteTecApplication.getAppContext().getString(R.string.not_enough_credits);
        }

        return super.getErrorMessage(statusCode);
    }

    @Override
    public void onFailed(int statusCode) {

        CyteTecApplication.getSession().save();

        super.onFailed(statusCode);
    }

    @Override
    public void onSuccess() {

        CyteTecApplication.getSession().farm.spendCurrency(stake, true);
        CyteTecApplication.getSession().save();

        CyteTecApplication.getSession().restore(CyteTecApplication.getAppContext());

        super.onSuccess();
    }

    @Override
    public void prepareBody() {}
}
