/*
 * Fetches auto-sell reports with a bodiless GET that passes lastId as the "lastid" query
 * parameter.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * GetAutoSellReportsRequest is a request for auto-sell reports
 */
public class GetAutoSellReportsRequest extends ApiRequest {

    public GetAutoSellReportsRequest(int lastId) {
        // For lastId 42 the path is "/sales/reports?lastid=42".
        super(RequestAction.GET_AUTO_SELL_REPORTS, HttpMethod.GET,"/sales/reports?lastid=" + lastId, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
