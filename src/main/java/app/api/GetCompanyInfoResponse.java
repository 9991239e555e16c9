/*
 * Parses a company's details into a Company. The top-level fields are read first, then the
 * optional factory, member list and medal counts, each applied to the same object. Missing
 * optional keys become 0 or an empty string, while an absent required key throws and marks the
 * response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Company;
import app.farm.model.Member;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetCompanyInfoResponse extends ApiResponse {

    /**
     * Assigned before the factory, members and medals are added, so after a later failure it can
     * hold a partly filled Company while invalid is true.
     */
    private Company company;

    public GetCompanyInfoResponse(Response callback) {

        super(RequestAction.GET_COMPANY_INFO, callback);
    }

    public Company getCompany() {

        return company;
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String str = httpResponse.string();
            JSONObject obj = new JSONObject(str);
            body = obj.toString(8);

            // isNull is true for both a missing key and a JSON null, so either case gives an empty
            // picture or slogan.
            String logo = (obj.isNull("picture")) ? "" : obj.getString("picture");
            String slogan = (obj.isNull("slogan")) ? "" : obj.getString("slogan");
            // The company, name and rank keys are required and throw when missing; the zero
            // arguments are not read from this reply.
            company = new Company(
                    obj.getInt("company"),
                    obj.getString("name"),
                    slogan,
                    logo,
                    obj.optInt("cash", 0),
                    obj.optInt("assets", 0),
                    0,
                    obj.getInt("rank"),
                    0,
                    0,
                    0,
                    obj.optInt("founder", 0),
                    obj.optInt("wall", 0),
                    obj.optInt("clones", 0));

            // Only the strike end comes from the reply; the other two strike times are passed as
            // 0.
            company.setStrikeTimes(0, 0, obj.optInt("strike_end_in", 0));

            // Only the factory id and level are read; the research and upgrade values are always 0
            // here.
            if (obj.has("factoryid")) {

                int factoryId = obj.optInt("factoryid", 0);
                int factoryLevel = obj.optInt("factorylevel", 0);
                int activeResearch = 0;
                int activeUpgrade = 0;
                int activeResearchFinish = 0;
                int activeUpgradeFinish = 0;

                company.setFactory(factoryId, factoryLevel, activeResearch, activeResearchFinish, activeUpgrade, activeUpgradeFinish);
            }

            if (obj.has("members") && !obj.isNull("members")) {

                JSONArray members = obj.getJSONArray("members");
                for (int index = 0; index < members.length(); index++) {

                    JSONObject c_obj = members.getJSONObject(index);

                    // Each member field that is null or missing becomes 0 or an empty avatar;
                    // userid, name and position are required.
                    int level = (c_obj.isNull("level")) ? 0 : c_obj.getInt("level");
                    int plots = (c_obj.isNull("plots")) ? 0 : c_obj.getInt("plots");
                    int assets = (c_obj.isNull("assets")) ? 0 : c_obj.getInt("assets");
                    int cash = (c_obj.isNull("cash")) ? 0 : c_obj.getInt("cash");
                    int badge = (c_obj.isNull("badge")) ? 0 : c_obj.getInt("badge");
                    String avatar = (c_obj.isNull("picture")) ? "" : c_obj.getString("picture");

                    // Cash and assets are summed into one argument, e.g. cash 300 and assets 700
                    // pass 1000.
                    Member member = new Member(
                            c_obj.getInt("userid"),
                            c_obj.getString("name"),
                            avatar, badge, level,
                            c_obj.getInt("position"),
                            c_obj.optInt("trust"),
                            plots, cash+assets,
                            c_obj.optBoolean("playing", false),
                            c_obj.optInt("wall", 0));

                    company.addMember(member);
                }
            }

            if (obj.has("medals") && !obj.isNull("medals")) {

                JSONObject med = obj.getJSONObject("medals");

                // The medal keys map by position: winner to the first count, top5 to the second,
                // top10 to the third.
                int gold = (med.isNull("winner")) ? 0 : med.getInt("winner");
                int silver = (med.isNull("top5")) ? 0 : med.getInt("top5");
                int bronze = (med.isNull("top10")) ? 0 : med.getInt("top10");

                company.setMedals(gold, silver, bronze);
            }

        } catch (Exception ex) {

            Log.e(TAG, "Error in the GetCompanyInfoResponse: [status=" + response.code() + "]", ex);
            this.invalid = true;
        }
    }
}
