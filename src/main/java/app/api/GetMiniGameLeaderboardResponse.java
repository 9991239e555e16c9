/*
 * Parses a JSON array of leaderboard rows into LeaderboardEntry objects, in the order the server
 * sends them, and exposes the list through getLeaderboard.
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

public class GetMiniGameLeaderboardResponse extends ApiResponse {

    private List<LeaderboardEntry> leaderboard;

    @Override
    public void process() {

        ResponseBody resp = response.body();

        try {

            String resBody = resp.string();

            JSONArray obj = new JSONArray(resBody);
            body = obj.toString(8);

            // The list is created only after the body parses as an array, so getLeaderboard
            // returns null if the body is not an array and a partial list if a later row fails.
            leaderboard = new ArrayList<>();

            for (int i=0; i < obj.length(); i++) {

                JSONObject entry = obj.getJSONObject(i);

                // userid, name and score are required, and a missing one marks the response
                // invalid; picture defaults to an empty string and badge to 0.
                LeaderboardEntry data = new LeaderboardEntry(entry.getInt("userid"), entry.getString("name"),
                        entry.optString("picture", ""), entry.getInt("score"), entry.optInt("badge", 0));

                leaderboard.add(data);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the GetLeaderboardResponse: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public GetMiniGameLeaderboardResponse(Response callback)
    {
        super(RequestAction.GET_MINI_GAME_LEADERBOARD, callback);
    }

    public List<LeaderboardEntry> getLeaderboard()
    {
        return this.leaderboard;
    }

}
