/*
 * Parses the list of pending company applications into Member objects, which callers read through
 * getApplications. process reads the body once and builds one Member per JSON array entry. On any
 * parse error it logs the status and marks the response invalid.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.Member;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetApplicationsResponse extends ApiResponse {

    /**
     * Null until process creates it; it stays null on an empty body or on an error before the list
     * is made.
     */
    private List<Member> applications;

    public GetApplicationsResponse(Response callback) {
        super(RequestAction.GET_APPLICATIONS, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();

        try {
            String strResponse = httpResponse.string();
            // An empty body counts as a reply with no data: process returns without marking the
            // response invalid and leaves the list null.
            if (strResponse.isEmpty()) {
                return;
            }

            JSONArray jsonArray = new JSONArray(strResponse);
            this.body = jsonArray.toString(8);

            this.applications = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String pictureUrl = jsonObject.isNull("picture") ? "" : jsonObject.getString("picture");

                int badgeId = jsonObject.isNull("badge") ? 0 : jsonObject.getInt("badge");

                int credits = jsonObject.isNull("cash") ? 0 : jsonObject.getInt("cash");
                int assets = jsonObject.isNull("assets") ? 0 : jsonObject.getInt("assets");
                // The balance is cash plus assets, each null taken as 0; for example, cash 120 and
                // assets 30 give 150, and cash 120 with null assets gives 120.
                int balance = credits + assets;

                // userid, name and level are required and wall falls back to 0. A missing required
                // key throws, which marks the response invalid with only the earlier entries in
                // the list.
                Member member = new Member(jsonObject.getInt("userid"), jsonObject.getString("name"), pictureUrl,
                        badgeId, jsonObject.getInt("level"), 3, 0, 0, balance, true, jsonObject.optInt("wall", 0));

                this.applications.add(member);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in the GetApplicationsResponse: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }

    public List<Member> getApplications() {
        return this.applications;
    }
}
