/*
 * Turns the server's transaction array into Transaction objects, which getTransactions returns.
 * Optional numeric fields default to 0 when null or missing, while "timestamp" and "product" are
 * required. The list is created only after the body parses, so getTransactions returns null when
 * the body is not a valid array. A bad element midway leaves a partial list and sets invalid.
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

public class GetTransactionsResponse extends ApiResponse {
    private List<Transaction> transactions;

    public GetTransactionsResponse(Response callback) {
        super(RequestAction.GET_TRANSACTIONS, callback);
    }

    public List<Transaction> getTransactions() {
        return this.transactions;
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        try {
            JSONArray transArr = new JSONArray(httpResponse.string());
            this.body = transArr.toString(8);
            this.transactions = new ArrayList<>();
            for (int i = 0; i < transArr.length(); i++) {
                JSONObject obj = transArr.getJSONObject(i);
                // The same null-to-zero rule applies to each optional field, so {"crop": null} or
                // an absent "crop" both give crop 0.
                int subtype = obj.isNull("subtype") ? 0 : obj.getInt("subtype");
                int crop = obj.isNull("crop") ? 0 : obj.getInt("crop");
                int quantity = obj.isNull("quantity") ? 0 : obj.getInt("quantity");
                int cash = obj.isNull("cash") ? 0 : obj.getInt("cash");
                int credits = obj.isNull("credits") ? 0 : obj.getInt("credits");
                // "id" is read with optLong, so a missing id becomes 0 instead of throwing as a
                // missing timestamp or product would.
                Transaction trans = new Transaction(obj.optLong("id", 0L), obj.getLong("timestamp"), obj.getInt("product"), subtype, crop, quantity, cash, credits);
                this.transactions.add(trans);
            }
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the Get Transactions response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
