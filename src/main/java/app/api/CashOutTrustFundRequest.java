/*
 * Sends a POST with no body to /company/trustfund to cash out the company trust fund. Statuses 404
 * and 412 map to company-not-found and zero-trust-fund messages. On any failure it fetches the
 * company again, so local company state catches up with the server.
 */
package app.api;

import android.content.Context;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/*
    This request wraps around the server trust fund cash out API.
 */
public class CashOutTrustFundRequest extends ApiRequest {

    public CashOutTrustFundRequest() {
        super(RequestAction.CASH_OUT_TRUST_FUND, HttpMethod.POST, "/company/trustfund", false, true);

    }

    @Override
    public void prepareBody() {
    }

    @Override
    public String getErrorMessage(int status) {

        Context c = CyteTecApplication.getAppContext();
        if (status == 404) { return c.getString(R.string.company_not_found); }
        if (status == 412) { return c.getString(R.string.zero_trust_fund); }

        return super.getErrorMessage(status);
    }

    @Override
    public void onFailed(int status) {

        // The base failure handling runs first, and only then is the company fetch queued.
        super.onFailed(status);
        RestClient.getInstance().send(new GetCompanyRequest());
    }

}
