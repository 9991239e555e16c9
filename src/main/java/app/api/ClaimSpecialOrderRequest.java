/*
 * Sends a bodiless POST to claim the company's special order. On success it empties the session
 * company's order plots and posts a company change event; on failure it re-fetches the company so
 * local state matches the server. Statuses 403, 404, 410, 412 and 413 get their own localized
 * messages.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Company;
import app.events.CompanyChangedEvent;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ClaimSpecialOrderRequest extends ApiRequest
{
    public ClaimSpecialOrderRequest()
    {
        super(RequestAction.CLAIM_SPECIAL_ORDER, HttpMethod.POST, "/company/sorder", false, true);
    }

    @Override
    public String getErrorMessage(int status)
    {
        Context context = CyteTecApplication.getAppContext();

        if (status == 403)
            return context.getString(R.string.permission_denied);
        else if (status == 404)
            return context.getString(R.string.company_not_found);
        else if (status == 412)
            return context.getString(R.string.sorder_already_claimed);
        else if (status == 413)
            return context.getString(R.string.sorder_invalid_claim);
        else if (status == 410)
            return context.getString(R.string.sorder_blocked);

        return super.getErrorMessage(status);
    }

    /**
     * No fields are sent; the request body stays unset.
     */
    @Override
    public void prepareBody()
    {

    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();

        Company company = CyteTecApplication.getSession().company;
        // The session may hold no company, in which case only the event is posted.
        if (company != null)
            company.setPlots(new ArrayList<>());

        EventBus.getDefault().post(new CompanyChangedEvent());
    }

    @Override
    public void onFailed(int errorCode)
    {
        super.onFailed(errorCode);

        RestClient.getInstance().send(new GetCompanyRequest());
    }
}
