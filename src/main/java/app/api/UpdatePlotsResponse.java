/*
 * Parses the updated plot list returned after a plot action and merges it into the session farm.
 * Each JSON plot becomes a Plot, with a missing or null update_in, crop or next_crop read as 0 and
 * autosell defaulting to false. After the loop the farm receives the merged list and two sums, and
 * a ManagerExpiredEvent is posted.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import events.ManagerExpiredEvent;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdatePlotsResponse extends ApiResponse {

    @Override
    public void process() {

        ResponseBody resp = response.body();

        try {

            String resBody = resp.string();
            JSONObject obj = new JSONObject(resBody);
            body = obj.toString(8);

            FarmState state = CyteTecApplication.getSession().farm;
            // Plots are collected in a fresh list and merged only after every entry has parsed, so
            // one bad entry leaves the farm's plots, totals and event untouched.
            List<Plot> plots = new ArrayList<>();

            // "plots" is required here, unlike in GetCompanyPlotsResponse; a missing array throws
            // and marks the response invalid.
            JSONArray jsonPlots = obj.getJSONArray("plots");
            int sumStock = 0;
            int sumValue = 0;

            for (int i=0; i < jsonPlots.length(); i++) {

                JSONObject plot = jsonPlots.getJSONObject(i);

                long timestamp = 0;
                // isNull is true both for a missing key and for JSON null, so either case keeps
                // the default 0.
                if (!plot.isNull("update_in")) {
                    timestamp = plot.getLong("update_in");
                }

                int currentCrop = 0;
                if (!plot.isNull("crop")) {
                    currentCrop = plot.getInt("crop");
                }

                int nextCrop = 0;
                if (!plot.isNull("next_crop")) {
                    nextCrop = plot.getInt("next_crop");
                }

                // The "plot" number is passed as both of the first two constructor arguments,
                // while the other integer fields are required.
                Plot p = new Plot(plot.getInt("plot"), plot.getInt("plot"), plot.getInt("state"),
                        currentCrop, plot.getInt("maxyield"), plot.getInt("yield"), plot.getInt("worklevel"),
                        plot.getInt("upgraded"), plot.getInt("fertilizer"), nextCrop, plot.optBoolean("autosell", false),
                        timestamp);

                plots.add(p);
                // The total yield sums getYield and the plot count sums getMaxYield, e.g. plots with
                // yields 3 and 5 give a total yield of 8.
                sumStock += p.getYield();
                sumValue += p.getMaxYield();
            }

            state.mergePlots(plots);
            state.setTotalYield(sumStock);
            state.setPlotCount(sumValue);

            // Posted only for a fully parsed reply, after the farm has been updated.
            de.greenrobot.event.EventBus.getDefault().post(new ManagerExpiredEvent());

        } catch (Exception e) {
            Log.e(TAG, "Error in the Update Plots response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public UpdatePlotsResponse(Response callback)
    {
        super(RequestAction.UPDATE_PLOTS, callback);
    }
}
