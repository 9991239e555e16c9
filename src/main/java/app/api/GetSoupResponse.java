/*
 * Turns a JSON array of crop and quantity pairs into CropSoupEntry objects for getSoupItems,
 * keeping the server's order.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.CropSoupEntry;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetSoupResponse extends ApiResponse {

    private List<CropSoupEntry> soupItems;

    public GetSoupResponse(Response callback)
    {
        super(RequestAction.GET_SOUP, callback);
    }

    @Override
    public void process() {

        ResponseBody resp = response.body();
        // Created before parsing, so after process runs getSoupItems returns an empty list rather
        // than null on a bad body, and entries read before an error stay in it.
        soupItems = new ArrayList<>();

        try {

            String resBody = resp.string();
            JSONArray obj = new JSONArray(resBody);
            body = obj.toString(8);

            for (int i=0; i < obj.length(); i++) {

                JSONObject crop = obj.getJSONObject(i);
                // Both crop and quantity are required; a missing one throws, stops the loop and
                // marks the response invalid.
                int type = crop.getInt("crop");
                int quantity = crop.getInt("quantity");

                CropSoupEntry crop2 = new CropSoupEntry(type, quantity);

                soupItems.add(crop2);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Soup response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public List<CropSoupEntry> getSoupItems()
    {
        return soupItems;
    }

}
