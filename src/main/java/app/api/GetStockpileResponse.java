/*
 * Applies a stockpile reply to the session's crop manager. Every known crop's stock is first set
 * to 0. Each array entry then sets the stock of its crop id to its quantity, so crops absent from
 * the reply end at 0. Change events are posted only when tracking is off.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.CompanyChangedEvent2;
import app.events.FarmChangedEvent;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetStockpileResponse extends ApiResponse {

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {

            String result = httpResponse.string();

            JSONArray crops = new JSONArray(result);
            this.body = crops.toString(8);

            CropManager state = CyteTecApplication.getSession().cropManager;

            Iterable<CropPlot> farmCrops = state.getCrops();
            for (CropPlot crop : farmCrops) {
                // Zeroing first is what clears crops the reply does not list; without it their old
                // stock would remain.
                crop.setStock(0);
            }

            for (int i = 0; i < crops.length(); i++) {
                JSONObject crop = crops.getJSONObject(i);
                int id = crop.getInt("crop");
                // A repeated crop id keeps the last quantity seen.
                int count = crop.getInt("quantity");
                CropPlot plot = state.getCrop(id);
                plot.setStock(count);
            }

            if (! CyteTecApplication.isTracking()) {
                EventBus.getDefault().post(new CompanyChangedEvent2());
                EventBus.getDefault().post(new FarmChangedEvent());
            }

        } catch (Exception e) {
            // A failure partway through the loop leaves earlier crops set and later ones at 0, and
            // posts no events.
            Log.e(TAG, "Error in the Get Stockpile response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public GetStockpileResponse(Response callback) {
        super(RequestAction.GET_STOCKPILE, callback);
    }
}
