/*
 * Replaces the locally stored shop catalogue with the products in the reply, one ProductInfo per
 * array entry. The old products are removed before any new one is parsed.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ProductInfo;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;

public class GetShopResponse extends ApiResponse {

    public GetShopResponse(Response callback) {

        super(RequestAction.GET_SHOP, callback);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONArray arr = new JSONArray(str);

            body = arr.toString(8);
            // Cleared first, so after a parse error midway the store holds only the entries saved
            // before it.
            Database.ShopStore.removeProducts();

            for (int index=0; index<arr.length(); index++) {

                JSONObject obj = arr.getJSONObject(index);

                // All six fields are required; a missing key throws and ends the loop.
                boolean props = Database.ShopStore.saveProduct(
                        new ProductInfo(
                                obj.getInt("id"),
                                obj.getInt("cash"),
                                obj.getInt("credits"),
                                obj.getBoolean("per_plot"),
                                obj.getInt("duration"),
                                obj.getBoolean("multiple")));

                // A failed save marks the whole response invalid, but the loop goes on with the
                // remaining products.
                if (!props) {

                    Log.e(TAG, "Error updating shop item to db");
                    this.invalid = true;
                }
            }

        } catch (Exception ex) {

            Log.e(TAG, "Error in the GetShopResponse response: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
