/*
 * Parses the server's reply to a shop purchase and stores a license for the returned product id
 * together with its expiry values. A null or missing "expire_at" or "expire_in" is stored as 0.
 * Any parse or store failure marks the response invalid instead of throwing.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ProductLicense;
import app.realm.migrations.Database.PurchaseStore;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BuyShopProductResponse extends ApiResponse {
    public BuyShopProductResponse(Response callback) {
        super(RequestAction.BUY_SHOP_PRODUCT, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            JSONObject obj = new JSONObject(httpResponse.string());
            this.body = obj.toString(8);
            long expireAt = 0;
            long expireIn = 0;
            if (!obj.isNull("expire_at")) {
                expireAt = obj.getLong("expire_at");
            }
            if (!obj.isNull("expire_in")) {
                expireIn = obj.getLong("expire_in");
            }
            // "id" is required; when it is absent getInt throws and no license is saved.
            int productId = obj.getInt("id");
            PurchaseStore.save(new ProductLicense(productId, expireAt, expireIn));
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the BuyShopProductResponse: [status=" + this.response.code() + "]");
            this.invalid = true;
        }
    }
}
