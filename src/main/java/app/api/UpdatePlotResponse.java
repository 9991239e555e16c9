/*
 * Rebuilds one plot from the update reply, writes it into the farm state, and then records its
 * number in the session's set of updated plot ids.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class UpdatePlotResponse extends ApiResponse {

    public UpdatePlotResponse(Response callback) {

        super(RequestAction.UPDATE_PLOT, callback);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONObject obj = new JSONObject(str);
            body = obj.toString(8);

            // get the update-in time
            long updateTime = (obj.isNull("update_in")) ? 0L : obj.getLong("update_in");

            // get the current and next crop ids
            int cropId = (obj.isNull("crop")) ? 0 : obj.getInt("crop");
            // The crop, next_crop and update_in values become 0 when null or missing; every other
            // plot field is required, and a missing one throws and marks the response invalid.
            int nextCropId = (obj.isNull("next_crop")) ? 0 : obj.getInt("next_crop");

            // create the new plot data
            Plot plot = new Plot(
                    obj.getInt("plot"), obj.getInt("plot"),
                    obj.getInt("state"), cropId, obj.getInt("maxyield"),
                    obj.getInt("yield"), obj.getInt("worklevel"),
                    obj.getInt("upgraded"), obj.getInt("fertilizer"),
                    nextCropId, obj.optBoolean("autosell", false), updateTime);

            // apply the updates
            FarmState farmState = CyteTecApplication.getSession().farm;
            // The farm changes only after the whole Plot has been built, so a failed parse leaves
            // the farm as it was.
            farmState.updatePlot(plot);

            // broadcast the plot alert
            CyteTecApplication.getSession().updatedPlotIds.addId(plot.getPlotNumber());

        } catch (Exception ex) {

            Log.e(TAG, "Error in the Update Plot response: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
