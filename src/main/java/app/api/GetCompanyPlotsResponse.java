/*
 * Parses the company plots reply into a Leaderboard, reusing its score entries for plots and its
 * rank entries for crops. Each JSON field is copied into a slot whose name does not match it, so
 * readers of getPlotData must follow the mapping set here rather than the Leaderboard field names.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Leaderboard;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetCompanyPlotsResponse extends ApiResponse {

    private Leaderboard plotData;

    @Override
    public void process() {

        ResponseBody resp = response.body();
        // Created before parsing, so after process runs getPlotData returns an empty or partly
        // filled board rather than null when the body is bad.
        plotData = new Leaderboard();

        try {

            String resBody = resp.string();
            JSONObject obj = new JSONObject(resBody);
            body = obj.toString(8);

            // A missing or null "plots" array is skipped and leaves scores empty; "crops" below is
            // handled the same way.
            if (obj.has("plots") && !obj.isNull("plots")) {

                JSONArray plots = obj.getJSONArray("plots");

                for (int i=0; i < plots.length(); i++) {

                    JSONObject entry = plots.getJSONObject(i);

                    Leaderboard.ScoreEntry score = plotData.new ScoreEntry();

                    // "state" is required and throws into the catch if absent, while "plots" and
                    // "yield" default to 0; e.g. {"state":2,"yield":40} stores value 2, playerId 0
                    // and timestamp 40.
                    score.value = entry.getInt("state");
                    score.playerId = entry.optInt("plots", 0);
                    score.timestamp = entry.optInt("yield", 0);

                    plotData.scores.add(score);
                }
            }

            if (obj.has("crops") && !obj.isNull("crops")) {

                JSONArray crops = obj.getJSONArray("crops");

                for (int i=0; i < crops.length(); i++) {

                    JSONObject entry = crops.getJSONObject(i);

                    Leaderboard.RankEntry rank = plotData.new RankEntry();

                    // All three crop fields are optional and default to 0.
                    rank.rank = entry.optInt("crop", 0);
                    rank.playerId = entry.optInt("busy", 0);
                    rank.points = entry.optInt("stock", 0);

                    plotData.ranks.add(rank);
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Company Plots response: [status=" + response.code() + "]", e);
            // Entries added before the error stay in plotData even though the response is marked
            // invalid.
            invalid = true;
        }
    }

    public GetCompanyPlotsResponse(Response callback)
    {
        super(RequestAction.GET_COMPANY_PLOTS, callback);
    }

    public Leaderboard getPlotData()
    {
        return plotData;
    }

}
