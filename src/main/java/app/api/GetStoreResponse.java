/*
 * Replaces the stored product catalog with the products in a store reply and then announces the
 * update. Existing products are removed only once the app is ready. Each array entry is then built
 * into a Product and saved, and entries with a type above 1 also get attributes and timers. A
 * failed save marks the response invalid, but the loop continues and the event is still posted. A
 * parse exception stops the loop and skips the event.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import events.ShopDealsUpdatedEvent;
import app.farm.model.Product;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * GetStoreResponse is the parsed API response for a sales products request
 */
public class GetStoreResponse extends ApiResponse {

    public GetStoreResponse(Response callback) {
        super(RequestAction.GET_STORE, callback);
    }

    @Override
    public void process() {
        ResponseBody response = this.response.body();
        try {
            String result = response.string();

            JSONArray productList = new JSONArray(result);
            this.body = productList.toString(8);

            // Parse output, and save into the db
            if (CyteTecApplication.isReady())
                Database.productStore.removeProducts();

            for (int i = 0; i < productList.length(); i++) {
                JSONObject result2 = productList.getJSONObject(i);

                // Save into db!
                Product product = new Product(result2.getString("product"), result2.optString("name", ""),
                        result2.optInt("type", 0), result2.optInt("gold", 0),
                        result2.optInt("silver", 0), result2.optInt("bonus", 0));
                // Types 0 and 1, or a missing type, keep only the base fields; type 2 or above
                // also reads manager, cards, tokens and the other attributes plus the start and
                // end timers.
                if (result2.has("type") && result2.getInt("type") > 1) {
                    product.setAttributes(result2.optString("double", ""), result2.optInt("manager", 0),
                            result2.optInt("freezer", 0), result2.optInt("insurance", 0),
                            result2.optString("cards", ""), result2.optInt("tokens", 0),
                            result2.optInt("tickets", 0), result2.optInt("points", 0), result2.optInt("influence", 0));
                    product.setTimers(result2.optInt("start_in", 0), result2.optInt("end_in", 0));
                }

                // Each save is checked on its own, so one failure does not stop later products
                // from being saved.
                if (! Database.productStore.saveProduct(product)) {
                    Log.e(TAG, "Error updating store product to db");
                    invalid = true;
                }
            }

            EventBus.getDefault().post(new ShopDealsUpdatedEvent());
        } catch (Exception e) {
            Log.e(TAG, "Error in the GetStoreResponse response: [status=" + this.response.code() + "]", e);
            invalid = true;
        }
    }
}
