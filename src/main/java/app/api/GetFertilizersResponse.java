/*
 * Reads a JSON array of fertilizer levels and rebuilds the local fertilizer store from it. The
 * store is cleared, then each element becomes a Fertilizer that is saved one at a time. A failed
 * save marks the response invalid but the loop goes on, so the store can end up partly filled.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Fertilizer;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

public class GetFertilizersResponse extends ApiResponse {

    @Override
    public void process() {

        ResponseBody resp = response.body();

        try {

            String resBody = resp.string();
            JSONArray obj = new JSONArray(resBody);
            body = obj.toString(8);

            // Clear out old records
            Database.fertilizerStore.removeAll();

            for (int i=0; i < obj.length(); i++) {

                JSONObject level = obj.getJSONObject(i);

                // Get content from JSON
                Fertilizer fertilizer = new Fertilizer(level.getInt("fertilizer"),
                        (float)level.getDouble("speed"), (float)level.getDouble("yield"), level.getInt("cash"),
                        level.getInt("credits"));

                // Update fertilizer database
                if (!Database.fertilizerStore.save(fertilizer)) {
                    Log.e(TAG, "Error updating fertilizer to db");
                    // A failed save does not stop the loop; later rows are still saved.
                    invalid = true;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the GetFertilizersResponse response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public GetFertilizersResponse(Response callback)
    {
        super(RequestAction.GET_FERTILIZERS, callback);
    }
}
