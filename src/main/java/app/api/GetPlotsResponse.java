/*
 * Rebuilds the farm's plots from a get-plots reply and updates the farm totals. Each entry of the
 * "plots" array becomes a Plot, and a missing or null "update_in", "crop" or "next_crop" reads as
 * 0. The finished list is merged into the session farm along with the summed values. A parse
 * failure at any point is logged and marks the response invalid. It also leaves the farm
 * unchanged, because merging happens only after the whole array is read.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * GetPlotsResponse is the parsed API response for a get plots request
 */
public class GetPlotsResponse extends ApiResponse {

    public GetPlotsResponse(Response callback) {
        super(RequestAction.GET_PLOTS, callback);
    }

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONObject resultObj = new JSONObject(result);
            this.body = resultObj.toString(8);

            // Parse all plots
            FarmState state = CyteTecApplication.getSession().farm;

            List<Plot> plotList = new ArrayList<>();

            JSONArray plotsArray = resultObj.getJSONArray("plots");

            // The loop adds each plot's yield to totalGrowth and its max yield to totalValue. For
            // plots with yields 3 and 5 and max yields 10 and 10, the totals are 8 and 20.
            int totalGrowth = 0; // calculate totals
            int totalValue = 0;
            Plot plot;
            for (int i = 0; i < plotsArray.length(); i++) {
                JSONObject plotItem = plotsArray.getJSONObject(i);

                long updateIn = 0;
                int crop = 0;
                int cropNext = 0;

                // "update_in" is read as a long, unlike the int fields.
                if (! plotItem.isNull("update_in"))
                    updateIn = plotItem.getLong("update_in");

                if (! plotItem.isNull("crop"))
                    crop = plotItem.getInt("crop");

                if (! plotItem.isNull("next_crop"))
                    cropNext = plotItem.getInt("next_crop");

                plot = new Plot(plotItem.getInt("plot"), plotItem.getInt("plot"), plotItem.getInt("state"),
                        crop, plotItem.getInt("maxyield"), plotItem.getInt("yield"),
                        plotItem.getInt("worklevel"), plotItem.getInt("upgraded"), plotItem.getInt("fertilizer"),
                        cropNext, plotItem.optBoolean("autosell", false), updateIn);
                plotList.add(plot);

                totalGrowth += plot.getYield();
                totalValue += plot.getMaxYield();
            }

            state.mergePlots(plotList);
            state.setTotalYield(totalGrowth);
            // setPlotCount receives the summed max yields, 20 in the example above.
            state.setPlotCount(totalValue);
        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Plots response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
