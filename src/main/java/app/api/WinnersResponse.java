/*
 * Parses one JSON object into a Building kept in gameState, which callers read through
 * getGameState. It first builds the base Building from six required keys. It then fills player and
 * season stats when a "player" object is present, adds one BuildingUpgrade per entry of the
 * required "winners" array, and finally attaches a Company when "company" is present.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.BuildingUpgrade;
import app.farm.model.Building;
import app.farm.model.Company;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class WinnersResponse extends ApiResponse {
    private Building gameState;

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            JSONObject handValue = new JSONObject(jsonString);

            body = handValue.toString(8);

            // gameState is assigned before any later part is read. A failure further down
            // therefore leaves a partly filled Building readable through getGameState, even though
            // invalid is set.
            gameState = new Building(handValue.getInt("game"), handValue.getLong("game_start"),
                    handValue.getInt("players"), handValue.getLong("equity"),
                    handValue.getInt("plots"), handValue.getInt("yield"));

            // Checking both has and isNull skips a missing key as well as an explicit JSON null.
            // Inside "player", the "medals", "league_rank", "rank", "assets", "cash" and "plots"
            // values are required, and a missing one stops parsing.
            if (handValue.has("player") && !handValue.isNull("player")) {

                List<Integer> medals = new ArrayList<>();

                JSONObject myInfo = handValue.getJSONObject("player");
                JSONArray medalsArray = myInfo.getJSONArray("medals");
                for (int i = 0; i < medalsArray.length(); i++) {
                    medals.add(medalsArray.getInt(i));
                }

                // The remaining totals default to 0 when absent. total_influence is scaled by 100
                // and narrowed to float, so 0.25 becomes 25.0.
                gameState.setPlayerStats(myInfo.getInt("league_rank"), myInfo.getInt("rank"),
                        myInfo.getInt("assets"), myInfo.getInt("cash"),
                        myInfo.getInt("plots"), myInfo.optInt("max_sale", 0),
                        (float) (myInfo.optDouble("total_influence", 0) * 100),
                        myInfo.optInt("total_sales", 0), myInfo.optInt("total_tons", 0),
                        myInfo.optInt("total_interest", 0), myInfo.optInt("total_divs", 0),
                        myInfo.optInt("total_trades", 0), medals);

                // Every season value is optional and defaults to 0.
                gameState.setSeasonStats(myInfo.optInt("sale_rank", 0),
                        myInfo.optInt("interest_rank", 0),
                        myInfo.optInt("trades_rank", 0),
                        myInfo.optInt("tour_points", 0),
                        myInfo.optInt("tour_rank", 0),
                        myInfo.optInt("pb_equity", 0),
                        myInfo.optInt("pb_sale", 0),
                        myInfo.optInt("pb_interest", 0),
                        myInfo.optInt("pb_trading", 0),
                        myInfo.optInt("equity_prev", 0),
                        myInfo.optInt("interest_prev", 0),
                        myInfo.optInt("trading_prev", 0),
                        myInfo.optInt("sale_prev", 0),
                        myInfo.optInt("challenges_won", 0),
                        myInfo.optInt("challenges_lost", 0),
                        myInfo.optInt("challenges_eggs", 0),
                        myInfo.optInt("comp_pb_equity", 0),
                        myInfo.optInt("comp_equity", 0),
                        myInfo.optInt("comp_rank", 0),
                        myInfo.optInt("comp_equity_prev", 0));
            }

            // Unlike "player" and "company", "winners" is required even when the player block is
            // absent. Each entry is passed to putBuilding with its "medal" value.
            JSONArray winnerArray = handValue.getJSONArray("winners");
            for (int i = 0; i < winnerArray.length(); i++) {
                JSONObject winnerObj = winnerArray.getJSONObject(i);
                // An entry without a picture gets an empty string, and one without a badge gets 0.
                // "userid", "name" and "medal" are required.
                BuildingUpgrade upgrade = new BuildingUpgrade(winnerObj.getInt("userid"), winnerObj.getString("name"),
                        winnerObj.optString("picture", ""), winnerObj.optInt("badge"));

                gameState.putBuilding(winnerObj.getInt("medal"), upgrade);
            }

            if (handValue.has("company") && !handValue.isNull("company")) {
                JSONObject companyObj = handValue.getJSONObject("company");

                // Only the company's id, name and picture come from the response; the remaining
                // constructor arguments are fixed values.
                Company company = new Company(companyObj.getInt("company"), companyObj.getString("name"), "",
                        companyObj.optString("picture", ""),
                        0, 0, 0, 1, 0, 0, 0, 0, 0, 0);
                gameState.setSkin(company);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in the GetWinnersResponse response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public WinnersResponse(Response cb) {
        super(RequestAction.GET_WINNERS, cb);
    }

    public Building getGameState() { return gameState; }
}
