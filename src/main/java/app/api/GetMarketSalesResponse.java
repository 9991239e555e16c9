/*
 * Turns the sales reply, a top-level JSON array, into Transaction records returned by getSales().
 * Card, crop, cash and quantity become 0 when null or missing, and the id defaults to 0. Timestamp
 * and product are required. A parse failure is logged with the status and marks the response
 * invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Transaction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetMarketSalesResponse extends ApiResponse {
    /**
     * Null until process() creates it, and partly filled if a later element fails to parse.
     */
    private List<Transaction> sales;

    public GetMarketSalesResponse(Response callback) {
        super(RequestAction.GET_MARKET_SALES, callback);
    }

    @Override
    public void process() {
        ResponseBody res = response.body();

        try {
            String content = res.string();

            JSONArray salesList = new JSONArray(content);

            body = salesList.toString(8);

            sales = new ArrayList<>();
            for(int i = 0; i < salesList.length(); i++) {
                JSONObject saleItem = salesList.getJSONObject(i);
                int card = 0;
                if(!saleItem.isNull("card")) {
                    card = saleItem.getInt("card");
                }
                int crop = 0;
                if(!saleItem.isNull("crop")) {
                    crop = saleItem.getInt("crop");
                }
                int cash = 0;
                if(!saleItem.isNull("cash")) {
                    cash = saleItem.getInt("cash");
                }
                int quantity = 0;
                if(!saleItem.isNull("quantity")) {
                    quantity = saleItem.getInt("quantity");
                }
                // The final constructor argument is fixed at 0 for every sale in this reply.
                Transaction sale = new Transaction(
                        saleItem.optLong("id", 0),
                        saleItem.getLong("timestamp"),
                        saleItem.getInt("product"),
                        card,
                        crop,
                        quantity,
                        cash,
                        0);
                sales.add(sale);
            }
        } catch(Exception ex) {
            Log.e(TAG, "Error in the GetMarketSalesResponse: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public List<Transaction> getSales() {
        return sales;
    }
}
