/*
 * Parses a JSON array of crop snapshots into a list of CropInfo, one per element in array order,
 * which callers read through getCropHistory. Each element needs "timestamp", "seedprice",
 * "sellprice" and "stock"; the demand fields are optional.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.CropInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class CropHistoryResponse extends ApiResponse {
    private List<CropInfo> cropHistory;

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            // On an empty body the list is never created. getCropHistory then returns null rather
            // than an empty list, and invalid stays false.
            if (jsonString.isEmpty()) {
                return;
            }
            JSONArray buildingArray = new JSONArray(jsonString);
            body = buildingArray.toString(8);

            cropHistory = new ArrayList<>();

            for (int i = 0; i < buildingArray.length(); i++) {
                JSONObject cropObj = buildingArray.getJSONObject(i);

                // A null or absent "demand" becomes false, and a null or absent "demandprice"
                // becomes 0. Prices are read as doubles and narrowed to float.
                boolean demand = cropObj.isNull("demand") ? false : cropObj.getBoolean("demand");
                float demandPrice = cropObj.isNull("demandprice") ? 0f : (float)cropObj.getDouble("demandprice");

                CropInfo crop = new CropInfo(cropObj.getLong("timestamp"), (float)cropObj.getDouble("seedprice"), (float)cropObj.getDouble("sellprice"),
                        demand, demandPrice, cropObj.getInt("stock"));
                cropHistory.add(crop);
            }
        } catch (Exception e) {
            // A parse error stops the loop, but the list keeps the entries added before it.
            Log.e(TAG, "Error in the Get Crop History response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public CropHistoryResponse(Response cb) {
        super(RequestAction.GET_CROP_HISTORY, cb);
    }

    public List<CropInfo> getCropHistory() { return cropHistory; }
}
