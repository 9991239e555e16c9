/*
 * Parses a JSON array of companies into Company2 entries and sums their share counts into
 * totalShares as it goes. Each entry's wealth is cash plus assets, and null or missing picture and
 * usershares fall back to an empty string and 0. Any other missing required key marks the response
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
import app.farm.model.Company2;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetCompanySharesResponse extends ApiResponse {

    private List<Company2> shares;
    private int totalShares;

    public GetCompanySharesResponse(Response listener) {
        super(RequestAction.GET_COMPANY_SHARES, listener);
    }

    @Override
    public void process() {
        ResponseBody result = response.body();
        try {
            // extract the body
            String resultBody = result.string();
            // parse body as JSON object
            JSONArray responseArray = new JSONArray(resultBody);
            this.body = responseArray.toString(8);
            // read the values
            shares = new ArrayList<Company2>();
            totalShares = 0;
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject companyObject = responseArray.getJSONObject(i);
                // isNull is also true for an absent key, so both cases get the fallback.
                String pictureUrl = (companyObject.isNull("picture") ? "" : companyObject.getString("picture"));
                int userShares = companyObject.isNull("usershares")  ? 0 : companyObject.getInt("usershares");
                // For example cash 100 and assets 250 give a wealth of 350; wall defaults to 0
                // when absent.
                int companyWealth = companyObject.getInt("cash") + companyObject.getInt("assets");

                Company2 company2 = new Company2(companyObject.getInt("company"), companyObject.getString("name"), pictureUrl,
                        companyWealth, companyObject.optInt("wall", 0), companyObject.getInt("shares"),
                        userShares, companyObject.getInt("payout"));
                // With entries of 10 and 5 shares totalShares ends at 15; a failure midway leaves
                // a partial total and list.
                totalShares += companyObject.getInt("shares");
                shares.add(company2);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in the GetCompanySharesResponse: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public List<Company2> getShares() {
        return shares;
    }

    public int getTotalShares() {
        return totalShares;
    }


}
