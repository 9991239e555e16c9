/*
 * Turns the auto-sell report history into a list of AutoSellReport records. process parses a JSON
 * array in which report id, type, crop, quantity, revenue, sell price and creation time are
 * required, and the other keys default to zero. Any parse error logs the status and marks the
 * response invalid, keeping the reports parsed up to that point.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetAutoSellReportsResponse extends ApiResponse {

    /**
     * Record of one report held in public fields; being an inner, non-static class, each instance
     * is tied to the response that created it.
     */
    public class AutoSellReport {
        public int reportId, reportType, cropId, quantity, revenue, sellPrice, company, points, tokens, taxProfit, cost;
        public double percentage;
        public long created;

        public AutoSellReport(int reportId, int reportType, int cropId, int quantity, int revenue,
                              int sellPrice, int company, int points, int tokens, double percentage,
                              long created, int taxProfit, int cost) {
            this.reportId = reportId;
            this.reportType = reportType;
            this.cropId = cropId;
            this.quantity = quantity;
            this.revenue = revenue;
            this.sellPrice = sellPrice;
            this.company = company;
            this.points = points;
            this.tokens = tokens;
            this.percentage = percentage;
            this.created = created;
            this.taxProfit = taxProfit;
            this.cost = cost;
        }
    }

    private List<AutoSellReport> reports;

    public GetAutoSellReportsResponse(Response callback) {
        super(RequestAction.GET_AUTO_SELL_REPORTS, callback);
    }

    @Override
    public void process() {
        ResponseBody httpResponse = response.body();
        // The list is created before the try, so getReports never returns null once process has
        // run, even when parsing fails.
        this.reports = new ArrayList<>();

        try {
            String strResponse = httpResponse.string();

            // There is no empty-body check, so an empty reply fails here and marks the response
            // invalid with an empty list.
            JSONArray jsonArray = new JSONArray(strResponse);
            this.body = jsonArray.toString(8);

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject json = jsonArray.getJSONObject(i);

                // The JSON key tprofit fills taxProfit. The constructor takes percentage and
                // created before taxProfit and cost, so the argument order differs from the field
                // order.
                AutoSellReport report = new AutoSellReport(json.getInt("reportid"), json.getInt("reporttype"),
                        json.getInt("cropid"), json.getInt("quantity"), json.getInt("revenue"), json.getInt("sellprice"),
                        json.optInt("company", 0), json.optInt("points", 0), json.optInt("tokens", 0),
                        json.optDouble("percentage", 0.0), json.getLong("created"), json.optInt("tprofit", 0), json.optInt("cost", 0));

                this.reports.add(report);
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error in the GetAutoSellReportResponse response: [status=" + response.code() + "]", ex);

            this.invalid = true;
        }
    }

    public List<AutoSellReport> getReports() {
        return this.reports;
    }
}
