/*
 * Parses one JSON object into an ItemBatch held in raffle, which callers read through getRaffle.
 * The last winner is attached when the object carries one. The "tickets" array is required, while
 * the scalar fields fall back to defaults.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ItemBatch;
import app.farm.model.LeagueInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaffleResponse extends ApiResponse {
    private ItemBatch raffle;

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();

            JSONObject handValue = new JSONObject(jsonString);
            body = handValue.toString(8);

            List<Integer> tickets = new ArrayList<>();

            JSONArray ticketArray = handValue.getJSONArray("tickets");
            for (int i = 0; i < ticketArray.length(); i++) {
                // optInt gives 0 when "ticket" is missing, so [{"ticket":4},{}] becomes [4, 0].
                tickets.add(ticketArray.getJSONObject(i).optInt("ticket"));
            }

            // "nextdraw_in" defaults to 10 when absent, while every other scalar here defaults to
            // 0.
            raffle = new ItemBatch(handValue.optInt("pot", 0), handValue.optInt("card", 0),
                    handValue.optInt("card_count", 0),
                    handValue.optInt("ratio", 0), handValue.optInt("nextdraw_in", 10),
                    handValue.optInt("total_tickets", 0), tickets);

            // Checking both has and isNull skips a missing key as well as an explicit JSON null.
            // The winner's picture falls back to null, not an empty string.
            if (handValue.has("winner") && !handValue.isNull("winner")) {
                JSONObject winnerObj = handValue.getJSONObject("winner");
                LeagueInfo winner = new LeagueInfo(winnerObj.optInt("id"), winnerObj.optString("name", ""),
                        winnerObj.optString("picture", null), winnerObj.optInt("pot"), true, winnerObj.optInt("badge", 0));
                raffle.setLastDraw(winner, winnerObj.optInt("card", 0), winnerObj.optInt("drawn", 0));
            }

        } catch (Exception e) {
            // If parsing fails before the ItemBatch is built, raffle stays null. If it fails
            // inside the winner block, raffle exists but has no last draw.
            Log.e(TAG, "Error in the Get Raffle response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public RaffleResponse(Response cb) {
        super(RequestAction.GET_RAFFLE, cb);
    }

    public ItemBatch getRaffle() { return raffle; }
}
