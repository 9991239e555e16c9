/*
 * Parses one plot's full state, replaces that plot in the session farm, then posts a
 * PlotSelectedEvent with its number. The farm is updated before the event is posted, so listeners
 * see the new plot; a parse error skips both and marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import events.PlotSelectedEvent;
import app.cytetec.Plot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetPlotResponse extends ApiResponse {

    public GetPlotResponse(Response callback) {
        super(RequestAction.GET_PLOT, callback);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();
        try {

            String strResponse = httpResponse.string();
            JSONObject json = new JSONObject(strResponse);

            this.body = json.toString(8);

            // update_in, crop and next_crop may be null and default to 0; every other key except
            // autosell is required.
            long nextUpdate = json.isNull("update_in") ? 0 : json.getLong("update_in");

            int plotCrop = json.isNull("crop") ? 0 : json.getInt("crop");
            int plotNextCrop = json.isNull("next_crop") ? 0 : json.getInt("next_crop");

            // The plot number is passed twice, filling the first two constructor arguments;
            // autosell defaults to false when absent.
            Plot plot = new Plot(json.getInt("plot"), json.getInt("plot"), json.getInt("state"),
                    plotCrop, json.getInt("maxyield"), json.getInt("yield"),
                    json.getInt("worklevel"), json.getInt("upgraded"),
                    json.getInt("fertilizer"), plotNextCrop, json.optBoolean("autosell", false), nextUpdate);

            CyteTecApplication.getSession().farm.updatePlot(plot);

            // raise an event, that the plot has been selected
            EventBus.getDefault().post(new PlotSelectedEvent(plot.getPlotNumber()));

        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get Plot response: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }
}
