/*
 * Parses the server's reply to a crop sale and applies it to the in-memory game session: cash,
 * equity and rank go to the farm, the sold quantity is taken off the crop's stock, and points and
 * tokens are added. Company revenue and plot updates apply only when both the stored company id
 * and the sale's company are positive and a session company exists. Two events are posted on the
 * default EventBus so listeners can refresh, and challenge entries are collected for the caller.
 * Parsed figures stay in fields read through the getters after process runs; any parse failure
 * marks the response invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.CompanyChangedEvent2;
import app.events.FarmUpdateEvent;
import app.farm.model.Challenge;
import app.farm.model.Company;
import app.farm.model.LeagueInfo;
import app.cytetec.GameManager;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

public class SellCropsRequest2 extends ApiResponse {
    private List<Challenge> challenges;
    private int quantity;
    private int sellPrice;
    private int rankGlobal;
    private int rank;
    private int prevRankGlobal;
    private int prevRank;
    private int tokens;
    private int factor;
    private int revenue;
    private int points;
    private int soupPoints;
    private float percentage;

    @Override
    public void process()
    {
        final ResponseBody r = response.body();

        try {
            String responseText = r.string();
            JSONObject result = new JSONObject(responseText);
            // ResponseBody.string() consumes the stream, so the text is read once, parsed, and
            // kept as an indented copy in body.
            this.body = result.toString(8);

            JSONObject sale = result.getJSONObject("sale");
            int crop = sale.getInt("crop");
            quantity = sale.getInt("quantity");
            revenue = sale.getInt("revenue");
            sellPrice = sale.optInt("sellprice", 0);
            int companyId = sale.optInt("company", 0);
            points = sale.optInt("points", 0);
            tokens = sale.optInt("tokens", 0);
            factor = sale.optInt("factor", 0);
            // The server sends a fraction; for example, 0.25 becomes 25.0, and a missing value
            // gives 0.
            percentage = (float)(sale.optDouble("percentage", 0.0) * 100.0);
            soupPoints = sale.optInt("souppoints", 0);
            // The rank fields use getInt, so a missing one throws and marks the response invalid,
            // unlike the optional fields above.
            rank = sale.getInt("rank");
            rankGlobal = sale.getInt("rank_global");
            prevRank = sale.getInt("prev_rank");
            prevRankGlobal = sale.getInt("prev_rank_global");

            final GameManager session = CyteTecApplication.getSession();
            int cash = sale.getInt("cash");
            int equity = sale.getInt("equity");

            // Farm state is updated before FarmUpdateEvent is posted, so listeners see the new
            // cash, equity and rank.
            session.farm.setCashAndEquity(cash, equity);
            session.farm.setRank(rank);

            final FarmUpdateEvent farmUpdatedEvent = new FarmUpdateEvent();
            de.greenrobot.event.EventBus.getDefault().post(farmUpdatedEvent);

            // Negating quantity removes the sold units from stock; for example, selling 40 calls
            // addStock(-40).
            session.cropManager.getCrop(crop).addStock(quantity * -1);

            final CompanyChangedEvent2 companyChangedEvent = new CompanyChangedEvent2();
            de.greenrobot.event.EventBus.getDefault().post(companyChangedEvent);

            if (AppPrefs.CompanyId.getCompanyId(null) > 0 && companyId > 0) {
                final Company activeOffer = CyteTecApplication.getSession().company;
                if (activeOffer != null) {
                    activeOffer.addRevenue(companyId, revenue);
                    activeOffer.updatePlot(crop, quantity);
                }
            }
            session.farm.addLevelPoints(points);
            session.farm.addTokens(tokens);

            //Reading challenges info
            challenges = new ArrayList<>();
            JSONArray challengePlays = result.getJSONArray("challenges");
            for(int i=0; i<challengePlays.length(); i++) {
                JSONObject o = challengePlays.getJSONObject(i);
                // picture and refcode become null when absent, and badge defaults to 0.
                LeagueInfo league = new LeagueInfo(o.getInt("user"), o.getString("name"), o.optString("picture", null), o.getInt("equity"), true, o.optInt("badge", 0));
                league.setRefCode(o.optString("refcode", null));
                // Only id, payout and the opponent's league info come from the reply; the other
                // constructor arguments are passed as zero or null.
                Challenge c = new Challenge(o.getInt("id"), 0, 0, 0L, o.optInt("payout", 0), league, null);
                challenges.add(c);
            }
        } catch (Exception e) {
            // Session changes already applied before the failure stay in place, and challenges may
            // be null or only partly filled.
            Log.e(TAG, "Error in the Sell Crops response: [status=" + response.code() + "]", e);
            this.invalid = true;
        }
    }

    public SellCropsRequest2(Response callback)
    {
        super(RequestAction.SELL_CROPS, callback);
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }

    public float getPercentage() {
        return percentage;
    }

    public int getPoints() {
        return points;
    }

    public int getPrevRankGlobal() {
        return prevRankGlobal;
    }

    public int getPrevRank() {
        return prevRank;
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public int getRankGlobal() {
        return rankGlobal;
    }

    public int getRank() {
        return rank;
    }

    public int getRevenue() {
        return revenue;
    }

    public int getTokens() {
        return tokens;
    }
}
