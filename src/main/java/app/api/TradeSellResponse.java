/*
 * Applies the result of selling a slot. It reads the sale figures and ranks, removes the sold
 * slot, sets cash, equity and trading on the farm, adds the earned profit to the cached company
 * and builds the list of offered challenges. Balance, company and farm change events are posted
 * along the way.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.BalanceChangedEvent;
import app.events.CompanyChangedEvent2;
import app.events.FarmChangedEvent;
import app.farm.model.Challenge;
import app.farm.model.Company;
import app.farm.model.LeagueInfo;
import app.farm.model.Slot;
import app.cytetec.FarmState;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

public class TradeSellResponse extends ApiResponse {

    /**
     * Sale figures from the sale object; income, profits and trading default to 0 when missing.
     */
    private int income;
    private int eprofit;
    private int tprofit;
    private int trading;
    private int rank;
    private int rankGlobal;
    private int prevRank;
    private int prevRankGlobal;
    /**
     * One Challenge per entry in the challenges array; null if parsing fails before that array is
     * reached.
     */
    private List<Challenge> challenges;

    public TradeSellResponse(Response callback) {

        super(RequestAction.TRADE_SELL, callback);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONObject obj = new JSONObject(str);
            body = obj.toString(8);

            // The sale object and its id, cash, equity and four rank keys are required; a missing
            // one throws.
            JSONObject data = obj.getJSONObject("sale");
            int slotId = data.getInt("id");

            // set the sale data.
            income = data.optInt("income", 0);
            eprofit = data.optInt("eprofit", 0);
            tprofit = data.optInt("tprofit", 0);
            trading = data.optInt("trading", 0);
            rank = data.getInt("rank");
            rankGlobal = data.getInt("rank_global");
            prevRank = data.getInt("prev_rank");
            prevRankGlobal = data.getInt("prev_rank_global");

            // The state changes below run in order and are not undone: if the challenges array is
            // missing, the slot is already removed and the balances set, yet the response is still
            // marked invalid.
            Slot.removeBySlotId(slotId);

            // update the balances
            FarmState farmState = CyteTecApplication.getSession().farm;
            farmState.setCashAndEquity(data.getInt("cash"), data.getInt("equity"));

            // broadcast a balance change event.
            EventBus.getDefault().post(new BalanceChangedEvent());

            // update the currently cached company
            final int companyId = AppPrefs.CompanyId.getCompanyId(null);
            // The company changes only when the stored company id is positive and the session
            // still has a Company; e.g. eprofit 120 calls addAssetsAndCash(0, 120).
            if (companyId > 0) {

                Company currentCompany = CyteTecApplication.getSession().company;

                if (currentCompany != null) {

                    currentCompany.addAssetsAndCash(0, eprofit);
                }
            }

            farmState.setTrading(trading);

            challenges = new ArrayList<>();
            JSONArray arr = obj.getJSONArray("challenges");

            for (int index = 0; index < arr.length(); index++) {

                JSONObject chobj = arr.getJSONObject(index);
                int playerId = chobj.getInt("user");
                String name = chobj.getString("name");
                // Picture and refcode default to null when absent; badge defaults to 0 and is
                // passed as the mode.
                String avatar = chobj.optString("picture", null);
                int equity = chobj.getInt("equity");
                int mode = chobj.optInt("badge", 0);

                LeagueInfo player = new LeagueInfo(playerId, name, avatar, equity, true, mode);
                player.setRefCode(chobj.optString("refcode", null));

                // Only the id, the payout (0 if absent) and the player come from the reply; the
                // other fields are filled with 0 or null.
                Challenge ch = new Challenge(chobj.getInt("id"), 0, 0, 0L, chobj.optInt("payout", 0), player, null);
                challenges.add(ch);
            }

            // broadcast the company changed event
            EventBus.getDefault().post(new CompanyChangedEvent2());

            // broadcast a farm changed event.
            EventBus.getDefault().post(new FarmChangedEvent());

        } catch (Exception ex) {
            Log.e(TAG, "Error in the BuyTradeResponse: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }

    public int getEprofit() {

        return eprofit;
    }

    public int getIncome() {

        return income;
    }

    public int getTprofit() {

        return tprofit;
    }

    public int getRank() {

        return rank;
    }

    public int getRankGlobal() {

        return rankGlobal;
    }

    public int getPrevRank() {

        return prevRank;
    }

    public int getPrevRankGlobal() {

        return prevRankGlobal;
    }

    public List<Challenge> getChallenges() {

        return challenges;
    }
}
