/*
 * Parses a company's transaction history into ProductData entries, one per JSON array element,
 * which callers read through getTransactions. Timestamp, product and cash are required; crop,
 * userid, name and cash_balance fall back to 0 or an empty string.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.ProductData;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetCompanyTransactionsResponse extends ApiResponse {

    /**
     * Null if process fails before the list is created, for example when the body is not a JSON
     * array.
     */
    private List<ProductData> transactions;

    public GetCompanyTransactionsResponse(Response callback) {
        super(RequestAction.GET_COMPANY_TRANSACTIONS, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();

        try {
            String strResponse = httpResponse.string();

            JSONArray jsonArray = new JSONArray(strResponse);
            this.body = jsonArray.toString(8);

            this.transactions = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A missing required key throws partway through the loop, so the list keeps only
                // the entries before it and the response is marked invalid.
                ProductData product = new ProductData(jsonObject.getLong("timestamp"),
                        jsonObject.getInt("product"), jsonObject.optInt("crop", 0),
                        jsonObject.getInt("cash"), jsonObject.optInt("userid", 0),
                        jsonObject.optString("name", ""), jsonObject.optInt("cash_balance", 0));

                this.transactions.add(product);
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error in the GetCompanyTransactionsResponse response: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }

    public List<ProductData> getTransactions() {
        return transactions;
    }
}
