/*
 * Parses the company list reply, a top-level JSON array, into Company objects that getCompanies()
 * returns. Each element supplies id, name, cash, assets and member count. Picture and slogan
 * become empty strings when null, wall and strike default to 0 when absent, and medals are set
 * only when present. Any parse error is logged with the status and marks the response invalid,
 * leaving the list null or partly filled.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Company;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetCompaniesResponse extends ApiResponse {
    /**
     * Null until process() creates it; it stays null if reading or parsing the text fails, and is
     * partly filled if a later element fails.
     */
    private List<Company> companies;

    public GetCompaniesResponse(Response callback) {
        super(RequestAction.GET_COMPANIES, callback);
    }

    @Override
    public void process() {
        ResponseBody res = response.body();

        try {
            String content = res.string();

            JSONArray companiesList = new JSONArray(content);

            body = companiesList.toString(8);

            companies = new ArrayList<>();
            for(int i = 0; i < companiesList.length(); i++) {
                JSONObject companyItem = companiesList.getJSONObject(i);
                String picture = "";
                // isNull is true for both a null and a missing key, so either case leaves the
                // empty string.
                if(!companyItem.isNull("picture")) {
                    picture = companyItem.getString("picture");
                }
                String slogan = "";
                if(!companyItem.isNull("slogan")) {
                    slogan = companyItem.getString("slogan");
                }
                // Fields this endpoint does not supply are passed as 0.
                Company company = new Company(
                        companyItem.getInt("company"),
                        companyItem.getString("name"),
                        slogan,
                        picture,
                        companyItem.getInt("cash"),
                        companyItem.getInt("assets"),
                        0, 0, 0, 0, 0, 0,
                        companyItem.optInt("wall", 0), 0);
                // The reply gives only a member count, so it is stored through the fallback
                // setter.
                company.setFallbackMemberCount(companyItem.getInt("members"));
                company.setStrikeTimes(companyItem.optInt("strike", 0), 0, 0);
                if(companyItem.has("medals") && !companyItem.isNull("medals")) {
                    JSONObject medals = companyItem.getJSONObject("medals");
                    // A missing or null medal key counts as 0; e.g. {"winner":2,"top5":null} gives
                    // medals 2, 0, 0.
                    company.setMedals(medals.isNull("winner") ? 0 : medals.getInt("winner"),
                            medals.isNull("top5") ? 0 : medals.getInt("top5"),
                            medals.isNull("top10") ? 0 : medals.getInt("top10"));
                }
                companies.add(company);
            }
        } catch(Exception ex) {
            Log.e(TAG, "Error in the Get Companies response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }

    public List<Company> getCompanies() {
        return companies;
    }
}
