/*
 * Parses a leaderboard reply, a JSON array, into LeaderboardEntry objects in the order the server
 * sent them; getEntries returns the list that process built.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.LeaderboardEntry;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GetLeaderboardResponse is the parsed API response for a leaderboard request
 */
public class GetLeaderboardResponse extends ApiResponse {

    /**
     * Null before process runs or when the reply is not a JSON array; a failure partway through
     * the loop leaves only the entries parsed so far.
     */
    private List<LeaderboardEntry> entries;

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONArray leaderboardList = new JSONArray(result);
            this.body = leaderboardList.toString(8);

            // Parse output
            entries = new ArrayList<>();
            for (int i = 0; i < leaderboardList.length(); i++) {
                JSONObject item = leaderboardList.getJSONObject(i);

                // isNull is true for both a missing and a null picture, so either case becomes an
                // empty string.
                String picture = item.isNull("picture") ? "" : item.getString("picture");
                // "id", "name" and "amount" are required; a missing "badge" gives 0.
                LeaderboardEntry entry = new LeaderboardEntry(item.getInt("id"), item.getString("name"),
                        picture, item.getInt("amount"), item.optInt("badge", 0));
                entries.add(entry);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Leaderboard response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }

    public List<LeaderboardEntry> getEntries() {
        return this.entries;
    }

    public GetLeaderboardResponse(Response callback) {
        super(RequestAction.GET_LEADERBOARD, callback);
    }
}
