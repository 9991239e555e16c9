/*
 * Parses a JSON array of loan offers into Loan objects built from each entry's "loan" and "cost"
 * integers, which getLoans then returns. The list is created before parsing, so after a failure
 * getLoans returns the entries read before the error rather than null, and invalid is set.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Loan;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetLoansResponse extends ApiResponse {
    private List<Loan> loans;

    public GetLoansResponse(Response callback) {
        super(RequestAction.GET_LOANS, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        this.loans = new ArrayList<>();
        try {
            JSONArray loanArr = new JSONArray(httpResponse.string());
            this.body = loanArr.toString(8);
            for (int i = 0; i < loanArr.length(); i++) {
                JSONObject obj = loanArr.getJSONObject(i);
                Loan loan = new Loan(obj.getInt("loan"), obj.getInt("cost"));
                this.loans.add(loan);
            }
        } catch (Exception ex) {
            Log.e(ApiResponse.TAG, "Error in the GetLoansResponse response: [status=" + this.response.code() + "]", ex);
            this.invalid = true;
        }
    }

    /**
     * Returns null until process has run.
     */
    public List<Loan> getLoans() {
        return this.loans;
    }
}
