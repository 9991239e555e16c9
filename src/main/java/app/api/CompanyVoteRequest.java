/*
 * Casts a yes or no company vote by putting the vote id and the choice in the POST path, so vote 7
 * with yes posts to /company/vote/7/yes. Six status codes map to vote-specific messages. Any
 * failure re-fetches the company vote list before the base failure handling runs.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CompanyVoteRequest extends ApiRequest {

	public CompanyVoteRequest(int voteId, boolean yes) {
		super(RequestAction.COMPANY_VOTE, HttpMethod.POST, "/company/vote/"+voteId+"/" + (yes ? "yes" : "no"), false, true);
	}

	@Override
	public String getErrorMessage(int errorCode) {
		if (errorCode == 404) {
			return CyteTecApplication.getAppContext().getString(R.string.vote_error_not_found);
		}
		else if (errorCode == 424) {
			return CyteTecApplication.getAppContext().getString(R.string.vote_error_cash_buying);
		}
		else if (errorCode == 410) {
			return CyteTecApplication.getAppContext().getString(R.string.not_during_strike);
		}
		else if (errorCode == 429) {
			return CyteTecApplication.getAppContext().getString(R.string.already_voted);
		}
		else if (errorCode == 416) {
			return CyteTecApplication.getAppContext().getString(R.string.invalid_time);
		}
		else if (errorCode == 413) {
			return CyteTecApplication.getAppContext().getString(R.string.strike_unable);
		}

		return super.getErrorMessage(errorCode);
	}

	@Override
	public void prepareBody() {

	}

	@Override
	public void onFailed(int errorCode) {
		// The vote list is refreshed for every error code, including codes that fall through to
		// the base message, so the shown votes follow the server state after any failed vote.
		RestClient.getInstance().send(new GetCompanyVotesRequest());

		super.onFailed(errorCode);
	}
}
