/*
 * Reads a player's profile into a LeagueInfo and pushes the fresh name, picture and badge into
 * cached copies. process fills the core stats from the farm object, then the medals, then the
 * plots, stockpile and company when present. After that it updates the stored chat summary for
 * that user and the matching member of the session company, if either exists. A parse error logs
 * the status, marks the response invalid and skips those updates.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.AchievementProgress;
import app.farm.model.Company;
import app.farm.model.LeagueInfo;
import app.farm.model.Member;
import app.farm.model.Standing;
import app.farm.model.Transaction2;
import app.cytetec.Plot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetPlayerInfoResponse extends ApiResponse {

    /**
     * Null until process reaches the LeagueInfo constructor; if a later step throws, it is left
     * partly filled.
     */
    private LeagueInfo playerInfo;

    public GetPlayerInfoResponse(Response callback) {
        super(RequestAction.GET_PLAYER_INFO, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();

        try {
            String strResponse = httpResponse.string();
            JSONObject json = new JSONObject(strResponse);

            // keep a copy of the body
            this.body = json.toString(8);

            // main farm information
            JSONObject tmp = json.getJSONObject("farm");

            // The balance is assets plus cash, with nulls as 0, and cash alone also goes into the
            // stats as credits; for example, assets 500 and cash 40 give a balance of 540.
            int usercash = tmp.isNull("assets") ? 0 : tmp.getInt("assets");
            int credits = tmp.isNull("cash") ? 0 : tmp.getInt("cash");
            int balance = usercash + credits;

            int plots = tmp.isNull("plots") ? 0 : tmp.getInt("plots");
            int rank = tmp.isNull("rank") ? 0 : tmp.getInt("rank");
            // maxyield is held in the local named level, while the JSON level key is read straight
            // into setStats beside it.
            int level = tmp.isNull("maxyield") ? 0 : tmp.getInt("maxyield");
            String pictureUrl = tmp.isNull("picture") ? "" : tmp.getString("picture");
            int teamBadge = tmp.isNull("badge") ? 0 : tmp.getInt("badge");
            int wallPoints = tmp.isNull("wall") ? 0 : tmp.getInt("wall");

            playerInfo = new LeagueInfo(tmp.getInt("id"), tmp.getString("name"), pictureUrl, balance,
                    tmp.getBoolean("playing"), teamBadge);

            playerInfo.setStats(rank, tmp.getInt("level"), plots, level, credits, wallPoints,
                    tmp.optInt("market_factor", 0), tmp.optInt("league", 0));

            playerInfo.setMailBlocked(tmp.optBoolean("block_mail", false));
            playerInfo.setTeam(tmp.optInt("team", 0));

            // set-up medals
            List<AchievementProgress> fixtures = new ArrayList<>();

            // Medals are required: a missing medals array throws and marks the response invalid,
            // although playerInfo is already set by then.
            JSONArray jsonFixtures = json.getJSONArray("medals");
            for (int i = 0; i < jsonFixtures.length(); ++i) {
                tmp = jsonFixtures.getJSONObject(i);

                fixtures.add(new AchievementProgress(tmp.getInt("id"),
                        tmp.getInt("amount"),
                        tmp.getLong("first"),
                        tmp.getLong("last")));
            }
            playerInfo.setMedals(fixtures);

            // set-up plots list
            if (!json.isNull("plots")) {
                List<Plot> plotsList = new ArrayList<>();

                JSONArray plotsJsonArray = json.getJSONArray("plots");
                for (int i = 0; i < plotsJsonArray.length(); i++) {
                    tmp = plotsJsonArray.getJSONObject(i);

                    int cropId = tmp.isNull("crop") ? 0 : tmp.getInt("crop");

                    // Going by the argument order in GetPlotResponse, the fixed 0, 0, 0, false and
                    // 0L fill work level, fertilizer, next crop, autosell and next update, which
                    // this reply does not carry; a null crop becomes 0.
                    plotsList.add(new Plot(tmp.getInt("plot"), tmp.getInt("plot"),
                            tmp.getInt("state"), cropId, tmp.getInt("maxyield"),
                            tmp.getInt("yield"), 0, tmp.getInt("upgraded"), 0, 0, false, 0L));
                }

                playerInfo.setPlots(plotsList);
            }

            // set-up stockpile
            if (!json.isNull("stockpile")) {
                List<Standing> standings = new ArrayList<>();

                JSONArray jsonStandings = json.getJSONArray("stockpile");
                for (int i = 0; i < jsonStandings.length(); ++i) {
                    tmp = jsonStandings.getJSONObject(i);

                    int quantity = tmp.getInt("quantity");
                    // Crops with a quantity of zero or less are dropped, so such entries never
                    // reach the stockpile list.
                    if (quantity <= 0)
                        continue;

                    standings.add(new Standing(tmp.getInt("crop"), quantity));
                }

                playerInfo.setStockpile(standings);
            }

            if (!json.isNull("company")) {
                tmp = json.getJSONObject("company");

                // make sure picture url is not null
                String companyUrl = tmp.isNull("picture") ? "" : tmp.getString("picture");
                // The company object needs both the company and name keys; without a company
                // object, setCompany is never called.
                playerInfo.setCompany(tmp.getInt("company"), tmp.getString("name"), companyUrl);
            }

            // If a chat summary is stored for this user, it takes the fresh name, picture and
            // badge and is saved back.
            Transaction2 summary = Database.ChatStore.getSummary(playerInfo.getUserId());
            if (summary != null) {
                summary.updateDetails(playerInfo.getName(), playerInfo.getPictureUrl(), playerInfo.getBadge());
                Database.ChatStore.saveSummary(summary);
            }

            // Updated only when the session has a company and this user is one of its members; the
            // member is changed in memory, and no save is made here.
            Company company = CyteTecApplication.getSession().company;
            if (company != null) {
                Member member = company.findMemberById(playerInfo.getUserId());
                if (member != null) {
                    member.updateDetails(playerInfo.getName(), playerInfo.getPictureUrl(), playerInfo.getBadge());
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get Player Info response: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }

    public LeagueInfo getPlayerInfo() {
        return playerInfo;
    }
}
