/*
 * Reads the player's league standing and season statistics, plus the current highscore holder,
 * into one Building object, then sets the farm's rank and posts WinnersUpdatedEvent. The object
 * starts with zero values, and each section is filled only when its key is present and non-null. A
 * reply with neither section therefore still sets the farm rank from the zeroed object. Within the
 * player section, "league_rank" and "rank" are required and every other field defaults to 0. Any
 * exception sets invalid and skips both the rank update and the event.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Building;
import de.greenrobot.event.EventBus;
import events.WinnersUpdatedEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetWinnersResponse extends ApiResponse {
    /**
     * Null until process runs, and it stays null if the body fails to parse before the object is
     * created.
     */
    private Building stats;

    public Building getStats() {
        return this.stats;
    }

    public GetWinnersResponse(Response callback) {
        super(RequestAction.GET_PROGRESS, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            JSONObject obj = new JSONObject(httpResponse.string());
            this.body = obj.toString(8);
            // Created before the optional sections so that both sections write into the same
            // object.
            this.stats = new Building(0, 0L, 0, 0L, 0, 0);
            if (obj.has("player") && !obj.isNull("player")) {
                // medals is passed as an empty list, and gold, silver and bronze as zeros; nothing
                // from the response fills them in this method.
                ArrayList<Integer> medals = new ArrayList<>();
                JSONObject jp = obj.getJSONObject("player");
                int gold = 0;
                int silver = 0;
                int bronze = 0;
                int uPos = jp.getInt("league_rank");
                int uPosNew = jp.getInt("rank");
                int sTargetVal = jp.optInt("max_sale", 0);
                // total_influence is multiplied by 100 and narrowed to float, so 0.125 becomes
                // 12.5.
                float uInfluence = (float) (jp.optDouble("total_influence", 0.0d) * 100.0d);
                int sEquity = jp.optInt("total_sales", 0);
                int sInterest = jp.optInt("total_tons", 0);
                int sDividends = jp.optInt("total_interest", 0);
                int sEggs = jp.optInt("total_divs", 0);
                int sTonnes = jp.optInt("total_trades", 0);
                // setPlayerStats takes its arguments by position; to see where a value comes from,
                // check the JSON key on the line that reads it, not the variable's name.
                this.stats.setPlayerStats(uPos, uPosNew, gold, silver, bronze, sTargetVal, uInfluence, sEquity, sInterest, sDividends, sEggs, sTonnes, medals);
                int sRank = jp.optInt("sale_rank", 0);
                int iRank = jp.optInt("interest_rank", 0);
                int tRank = jp.optInt("trades_rank", 0);
                int filler = jp.optInt("tour_points", 0);
                int filler2 = jp.optInt("tour_rank", 0);
                int pbi = jp.optInt("pb_equity", 0);
                int pbs = jp.optInt("pb_sale", 0);
                int pbt = jp.optInt("pb_interest", 0);
                int pbd = jp.optInt("pb_trading", 0);
                int equityPrev = jp.optInt("equity_prev", 0);
                int ePrevI = jp.optInt("interest_prev", 0);
                int ePrevT = jp.optInt("trading_prev", 0);
                int ePrevS = jp.optInt("sale_prev", 0);
                int pWon = jp.optInt("challenges_won", 0);
                int pLost = jp.optInt("challenges_lost", 0);
                int pFeathers = jp.optInt("challenges_eggs", 0);
                int uCompBestInt = jp.optInt("comp_pb_equity", 0);
                int uCompInt = jp.optInt("comp_equity", 0);
                int compPos = jp.optInt("comp_rank", 0);
                int uAccPrev = jp.optInt("comp_equity_prev", 0);
                // setSeasonStats likewise takes twenty values by position, in the same order as
                // the keys read above.
                this.stats.setSeasonStats(sRank, iRank, tRank, filler, filler2, pbi, pbs, pbt, pbd, equityPrev, ePrevI, ePrevT, ePrevS, pWon, pLost, pFeathers, uCompBestInt, uCompInt, compPos, uAccPrev);
            }
            if (obj.has("highscore") && !obj.isNull("highscore")) {
                JSONObject jh = obj.getJSONObject("highscore");
                // Every highscore field has a default, so a partial highscore object still sets
                // the details.
                this.stats.setDetails(jh.optInt("equity", 0), jh.optInt("userid", 0), jh.optInt("weeks", 0), jh.optString("name", ""), jh.optString("picture", ""));
            }
            // getIndex supplies the farm rank, and this call runs whether or not the player
            // section was present.
            CyteTecApplication.getSession().farm.setRank(this.stats.getIndex());
            EventBus.getDefault().post(new WinnersUpdatedEvent());
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the GetWinnersResponse response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
