/*
 * Sends a POST with no body to /company/soup. Statuses 403, 404, 410 and 413 map to
 * permission-denied, company-not-found, feature-disabled and soup-incomplete messages. After any
 * failure it queues a company refetch, so the company's state matches the server.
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
    This request wraps around the server API that sells the company's soup.
*/
public class SellSoupRequest extends ApiRequest {

    public SellSoupRequest() {

        super(RequestAction.SELL_SOUP, HttpMethod.POST, "/company/soup", false, true);
    }

    @Override
    public void prepareBody() {

    }

    @Override
    public String getErrorMessage(int status) {

        Context c = CyteTecApplication.getAppContext();

        if (status == 403) {
            return c.getString(R.string.permission_denied);
        }

        if (status == 404) {
            return c.getString(R.string.company_not_found);
        }

        if (status == 410) {
            return c.getString(R.string.app_feature_disabled);
        }

        if (status == 413) {
            return c.getString(R.string.soup_incomplete);
        }

        // Any other status uses the base class message.
        return super.getErrorMessage(status);
    }

    @Override
    public void onFailed(int status) {

        // The base failure handling runs before the refetch is queued.
        super.onFailed(status);
        RestClient.getInstance().send(new GetCompanyRequest());
    }

}
