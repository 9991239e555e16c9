/*
 * Parses the reply for one market transaction into an ItemHolder that holds the sale, the seller
 * and, when present, the seller's company. The holder is created before parsing, so after a
 * failure getDetail still returns a partly filled holder and the response is marked invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.farm.model.ItemHolder;

/*
    This class handles the response from the server
    with the detail of a particular market transaction
 */
public class GetSaleDetailResponse extends ApiResponse {

    private ItemHolder detail;

    public GetSaleDetailResponse(Response callback) {

        super(RequestAction.GET_SALE_DETAIL, callback);
    }

    @Override
    public void process() {

        ResponseBody r = response.body();

        try {
            detail = new ItemHolder();
            String bodyText = r.string();

            JSONObject o = new JSONObject(bodyText);
            body = o.toString(8);

            JSONObject t = o.getJSONObject("transaction");
            // id, timestamp and product are required and throw if missing; card, crop, quantity
            // and cash default to 0.
            detail.setSale(
                    t.getLong("id"),
                    t.getLong("timestamp"),
                    t.getInt("product"),
                    t.optInt("card", 0),
                    t.optInt("crop", 0),
                    t.optInt("quantity", 0),
                    t.optInt("cash", 0)
            );

            JSONObject u = o.getJSONObject("user");
            // user and name are required. A missing picture gives null and a missing badge gives
            // 0.
            detail.setSeller(
                    u.getInt("user"),
                    u.getString("name"),
                    u.optString("picture", null),
                    u.optInt("badge", 0)
            );

            // isNull is true for both a missing key and a JSON null, so company details are set
            // only when a company value is present.
            if (!o.isNull("company")) {
                JSONObject cc = o.getJSONObject("company");
                detail.setCompany(
                        cc.getInt("company"),
                        cc.getString("name"),
                        cc.optString("picture", null)
                );
            }

        } catch (Exception e) {

            Log.e(TAG, "Error in the Get Transaction Detail Info response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public ItemHolder getDetail() {

        return detail;
    }
}
