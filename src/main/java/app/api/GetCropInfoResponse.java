/*
 * Applies the server's crop timings and base prices to the crops held by the session's CropManager
 * and persists each updated crop. Each array element gives a crop id, sow, grow and harvest times,
 * and base sell and seed prices. A failed database update marks the response invalid, but the loop
 * carries on with the remaining crops. A parse error stops processing at that element.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.realm.migrations.Database.CropStore;
import okhttp3.Response;
import okhttp3.ResponseBody;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetCropInfoResponse extends ApiResponse {
    public GetCropInfoResponse(Response callback) {
        super(RequestAction.GET_CROP_INFO, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            JSONArray cropsInfoArr = new JSONArray(httpResponse.string());
            this.body = cropsInfoArr.toString(8);
            CropManager cropManager = CyteTecApplication.getSession().cropManager;
            for (int i = 0; i < cropsInfoArr.length(); i++) {
                JSONObject obj = cropsInfoArr.getJSONObject(i);
                // If getCrop yields null for an id, the setCropInfo call below throws and is
                // caught as a general failure, which ends the loop.
                CropPlot crop = cropManager.getCrop(obj.getInt("crop"));
                crop.setCropInfo(obj.getInt("sowtime"), obj.getInt("growtime"), obj.getInt("harvesttime"), obj.getInt("base_sellprice"), obj.getInt("base_seedprice"));
                if (!CropStore.updateCropToDb(crop)) {
                    Log.e(ApiResponse.TAG, "Error updating crop to db");
                    this.invalid = true;
                }
            }
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the Get Crops Info response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
