/*
 * Reads two sticker price lists from a JSON object, defaults and items, into maps from id to
 * credits. Both arrays are required; a later entry with a repeated id overwrites the earlier one,
 * so id 3 at 10 credits then at 15 leaves 15.
 */
package app.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StickerPricesResponse extends ApiResponse {

    private Map<Integer, Integer> defaultPrices;
    private Map<Integer, Integer> itemPrices;

    public StickerPricesResponse(Response listener) {
        super(RequestAction.GET_STICKER_PRICES, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        // Both maps are created before parsing, so the getters return non-null maps even when the
        // response is invalid.
        defaultPrices = new HashMap<Integer, Integer>();
        itemPrices = new HashMap<Integer, Integer>();
        try {
            String resultBody = result.string();
            JSONObject responseObject = new JSONObject(resultBody);
            this.body = responseObject.toString(8);
            // Default price list
            JSONArray responseArray = responseObject.getJSONArray("defaults");
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject stickerItem = responseArray.getJSONObject(i);
                defaultPrices.put(stickerItem.getInt("id"), stickerItem.getInt("credits"));
            }
            // Item price list
            responseArray = responseObject.getJSONArray("items");
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject stickerItem = responseArray.getJSONObject(i);
                itemPrices.put(stickerItem.getInt("id"), stickerItem.getInt("credits"));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in the Get Sticker Prices response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public Map<Integer, Integer> getDefaultPrices() {
        return defaultPrices;
    }

    public Map<Integer, Integer> getItemPrices() {
        return itemPrices;
    }
}
