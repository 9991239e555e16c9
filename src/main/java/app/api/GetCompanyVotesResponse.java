/*
 * Turns the company votes array into Vote objects, keeping only entries whose state is 0, and
 * hands them to the session company. The list is built fresh on each call. It is applied, and a
 * company-loaded event posted, only when a company is loaded. Vote.settleVotes runs afterwards
 * either way. Any parse failure is logged and marks the response invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.CompanyLoadedEvent;
import app.farm.model.Company;
import app.farm.model.Vote;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetCompanyVotesResponse extends ApiResponse {

    private List<Vote> votes;

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONArray application = new JSONArray(result);
            this.body = application.toString(8);

            // Parse active votes
            votes = new ArrayList<>();
            for (int i = 0; i < application.length(); i++) {
                JSONObject obj = application.getJSONObject(i);

                // Entries with any other state are skipped. "voteid", "type", "yes" and "no" are
                // required; the other fields default to 0, an empty string or false.
                if (obj.getInt("state") == 0) {
                    Vote vote = new Vote(
                            obj.getInt("voteid"),
                            obj.getInt("type"),
                            obj.optInt("userid", 0),
                            obj.optInt("factory", 0),
                            obj.optString("target_name", ""),
                            obj.optInt("quantity", 0)
                    );
                    vote.setTally(obj.getInt("yes"), obj.getInt("no"), obj.optBoolean("voted", false));
                    votes.add(vote);
                }
            }

            Company company = CyteTecApplication.getSession().company;
            // With no company in the session the parsed votes are dropped and no event is posted.
            if (company != null) { // Apply votes to company
                company.setVotes(votes);

                // Send notification of the company info
                EventBus.getDefault().post(new CompanyLoadedEvent());
            }

            // Called even when no company is loaded.
            Vote.settleVotes();

        } catch (Exception e) {
            Log.e(TAG, "Error in the GetCompanyVotesResponse response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }

    public GetCompanyVotesResponse(Response callback) {
        super(RequestAction.GET_COMPANY_VOTES, callback);
    }
}
