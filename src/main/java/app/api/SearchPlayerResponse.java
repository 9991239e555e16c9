/*
 * Builds a list of LeagueInfo from a JSON array of players, summing each entry's cash and assets
 * into one value. "userid" and "name" are required; picture, cash, assets and badge default when
 * they are null or absent.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.LeagueInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlayerResponse extends ApiResponse {
    private List<LeagueInfo> players;

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            // An empty body leaves players null and invalid false.
            if (jsonString.isEmpty()) {
                return;
            }

            JSONArray playersArray = new JSONArray(jsonString);
            body = playersArray.toString(8);

            players = new ArrayList<>();

            for (int i = 0; i < playersArray.length(); i++) {
                JSONObject obj = playersArray.getJSONObject(i);

                String avatar = obj.isNull("picture") ? "" : obj.getString("picture");
                int cash = obj.isNull("cash") ? 0 : obj.getInt("cash");
                int assets = obj.isNull("assets") ? 0 : obj.getInt("assets");
                int badge = obj.isNull("badge") ? 0 : obj.getInt("badge");

                // When "playing" is absent, it is derived from the sum, and only a zero total
                // gives false. Cash 0 with assets 0 gives false, and so does cash 100 with assets
                // -100.
                boolean playing = obj.optBoolean("playing", cash + assets != 0);

                LeagueInfo player = new LeagueInfo(obj.getInt("userid"), obj.getString("name"),
                        avatar, cash + assets, playing, badge);
                players.add(player);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the SearchPlayerResponse: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public SearchPlayerResponse(Response callback) {
        super(RequestAction.SEARCH_PLAYER, callback);
    }

    public List<LeagueInfo> getPlayers() { return players; }
}
