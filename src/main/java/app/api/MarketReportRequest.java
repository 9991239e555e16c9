/*
 * Requests the market report with a GET to "/report". Error 412 maps to the report-expired text,
 * and every other code uses the inherited message.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class MarketReportRequest extends ApiRequest {
    public MarketReportRequest() {
        super(RequestAction.GET_MARKET_REPORT, HttpMethod.GET, "/report", false, true);
    }

    @Override
    public void prepareBody() {}

    @Override
    public String getErrorMessage(int errorCode) {

        switch (errorCode) {
            case 412:
                return CyteTecApplication.getAppContext().getString(R.string.error_report_expired);
        }

        return super.getErrorMessage(errorCode);
    }
}
