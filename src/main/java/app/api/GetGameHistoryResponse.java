/*
 * Parses a JSON array of past games into Game objects, attaching to each the player's results from
 * its nested player object. The player's wealth is cash plus assets and the medals array becomes a
 * list of integers. Every key read here is required, so a missing one or malformed JSON marks the
 * response invalid and leaves the games read so far in the list.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Game;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetGameHistoryResponse extends ApiResponse {

    private List<Game> gameHistory;

    public GetGameHistoryResponse(Response listener) {
        super(RequestAction.GET_GAME_HISTORY, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        try {
            // extract the body 
            String resultBody = result.string();
            // parse body as JSON object 
            JSONArray responseArray = new JSONArray(resultBody);
            this.body = responseArray.toString(8);
            // read the values 
            gameHistory = new ArrayList<Game>();
            for (int i = 0; i < responseArray.length(); i++) {
                // read game information
                JSONObject gameObject = responseArray.getJSONObject(i);
                // Start and end are read as longs, so values beyond the int range are kept.
                Game game = new Game(gameObject.getInt("game"), gameObject.getLong("game_start"),
                        gameObject.getLong("game_end"), gameObject.getInt("players"),
                        gameObject.getInt("equity"), gameObject.getInt("plots"));

                // read player information
                JSONObject playerObject = gameObject.getJSONObject("player");
                List<Integer> medals = new ArrayList<Integer>();
                // An empty medals array gives an empty list, not null.
                JSONArray medalsArray = playerObject.getJSONArray("medals");
                for (int j=0; j<medalsArray.length(); j++) {
                    medals.add(medalsArray.getInt(j));
                }
                // For example cash 400 and assets 600 pass 1000 as the second argument.
                game.setPlayerStats(playerObject.getInt("rank"), playerObject.getInt("cash")+playerObject.getInt("assets"),
                        playerObject.getInt("plots"), playerObject.getInt("max_sale"),
                        playerObject.getInt("interest"), playerObject.getInt("trading"), medals);

                gameHistory.add(game);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in the GetGameHistoryResponse: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public List<Game> getGameHistory() {
        return gameHistory;
    }


}
