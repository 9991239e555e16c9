/*
 * Parses the server's reply to a plot purchase into a Plot, adds it to the session farm and sends
 * follow-up refreshes. A missing or null "update_in", "crop", "next_crop" or "first" reads as 0,
 * while the other plot fields are required. Any parse or lookup failure is logged and marks the
 * response invalid. A positive "first" value also queues a pending action.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.PendingAction;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class BuyPlotResponse extends ApiResponse {

    /**
     * Set only by process; it stays null if parsing fails before the Plot is built.
     */
    private Plot plot;

    public BuyPlotResponse(Response callback) {
        super(RequestAction.BUY_PLOT, callback);
    }

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONObject plotItem = new JSONObject(result);
            // Keeps the reply pretty-printed with an indent of 8 spaces.
            this.body = plotItem.toString(8);
            // These defaults stand whenever the matching key is absent or JSON null.
            long updateIn = 0;
            int crop = 0;
            int cropNext = 0;
            int planting = 0;
            if (! plotItem.isNull("update_in"))
                updateIn = plotItem.getLong("update_in");
            if (! plotItem.isNull("crop"))
                crop = plotItem.getInt("crop");
            if (! plotItem.isNull("next_crop"))
                cropNext = plotItem.getInt("next_crop");
            if (! plotItem.isNull("first"))
                planting = plotItem.getInt("first");

            // getInt throws on any missing required key, which lands in the catch below and leaves
            // the farm unchanged.
            plot = new Plot(plotItem.getInt("plot"), plotItem.getInt("plot"), plotItem.getInt("state"),
                    crop, plotItem.getInt("maxyield"), plotItem.getInt("yield"),
                    plotItem.getInt("worklevel"), plotItem.getInt("upgraded"), plotItem.getInt("fertilizer"),
                    cropNext, plotItem.optBoolean("autosell", false), updateIn);

            // Plot successfully bought, add plot
            FarmState state = CyteTecApplication.getSession().farm;
            // The plot is added locally and one level point is granted before the farm is
            // re-requested from the server.
            state.addPlot(plot);
            state.addLevelPoints(1);
            CyteTecApplication.getSession().requestFarm();

            // Load cards
            RestClient.getInstance().send(new GetCardsRequest());

            // Only a positive "first" value queues action 6, carrying that value; 0 or a missing
            // key queues nothing.
            if (planting > 0) {
                PendingAction.queueAction(6, planting, null);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Buy Plot response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
