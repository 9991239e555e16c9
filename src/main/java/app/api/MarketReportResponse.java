/*
 * Builds a list of MarketReport from a JSON array, one per element in array order, which callers
 * read through getMarketReports. Each report carries a timestamp, a crop, a demand flag and six
 * stats.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.farm.model.MarketReport;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MarketReportResponse extends ApiResponse {
    private List<MarketReport> marketReports;

    @Override
    public void process() {
        ResponseBody resp = response.body();
        try {
            String jsonString = resp.string();
            // An empty body leaves the list null and invalid false.
            if (jsonString.isEmpty()) {
                return;
            }
            JSONArray reportArray = new JSONArray(jsonString);
            body = reportArray.toString(8);

            marketReports = new ArrayList<>();

            for (int i = 0; i < reportArray.length(); i++) {
                JSONObject reportObj = reportArray.getJSONObject(i);

                // The demand flag only tests that "demand" is present and not null, so "demand":
                // false still yields true.
                MarketReport report = new MarketReport(reportObj.getLong("timestamp"), reportObj.getInt("crop"), !reportObj.isNull("demand"));
                // "trades" may be absent and then counts as 0. The other five stats are required,
                // and a missing one stops parsing.
                report.setStats(reportObj.getInt("sow"), reportObj.getInt("grow"), reportObj.getInt("grown"), reportObj.getInt("harvest"), reportObj.getInt("stock"),
                        reportObj.optInt("trades", 0));
                marketReports.add(report);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in the Get Market Report response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

    public MarketReportResponse(Response cb) {
        super(RequestAction.GET_MARKET_REPORT, cb);
    }

    public List<MarketReport> getMarketReports() { return marketReports; }
}
