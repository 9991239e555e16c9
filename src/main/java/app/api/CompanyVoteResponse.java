/*
 * Applies a vote result to the session's company: a closed vote is removed and the whole company
 * re-fetched, while an open vote is rebuilt with its tally and replaces the stored one. It then
 * posts a company-loaded event, settles votes, and shows a success toast only if parsing
 * succeeded.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;
import app.events.CompanyLoadedEvent;
import events.ToastEvent;
import app.farm.model.Company;
import app.farm.model.Vote;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CompanyVoteResponse extends ApiResponse {

	public CompanyVoteResponse(Response callback) {
		super(RequestAction.COMPANY_VOTE, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();
		Company company = CyteTecApplication.getSession().company;
		// Without a loaded company there is nothing to update, so the body is left unread, no
		// events are posted and invalid stays false.
		if (company == null) return;

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			int voteId = json.getInt("voteid");
			int state = json.getInt("state");

			// a non-zero state means the vote is closed
			if (state != 0) {
				company.removeVote(voteId);
				RestClient.getInstance().send(new GetCompanyRequest());
			}
			else {
				Vote vote = new Vote(voteId, json.getInt("type"), json.optInt("userid", 0), json.optInt("factory", 0), json.optString("target_name", ""), json.optInt("quantity", 0));
				vote.setTally(json.getInt("yes"), json.getInt("no"), json.optBoolean("voted", false));

				company.updateVote(vote);
			}

			EventBus.getDefault().post(new CompanyLoadedEvent());
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the CompanyVoteResponse response: [status=" + response.code() + "]", e);
			this.invalid = true;
		}

		// Runs after both the success path and the error path, so votes are settled even when the
		// reply could not be parsed.
		Vote.settleVotes();

		if (!this.invalid) EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.company_voted_successfully), 1));
	}
}
