/*
 * Leaves the current company with a POST to /company/leave and no body. On success it zeroes the
 * stored company id, drops the session's company, asks the server for the company state again
 * through RestClient, and posts a CompanyChangedEvent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.EventBus;
import app.events.CompanyChangedEvent;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

public class LeaveCompanyRequest extends ApiRequest {

    public LeaveCompanyRequest() {

        super(RequestAction.LEAVE_COMPANY, HttpMethod.POST, "/company/leave", false, true);
    }

    @Override
    public void prepareBody() {}

    @Override
    public void onSuccess() {

        // Inherited success handling runs before any local state is cleared.
        super.onSuccess();

        // clear session data
        AppPrefs.CompanyId.setCompanyId(null, 0);
        CyteTecApplication.getSession().company = null;
        CyteTecApplication.getSession().company = null;

        // refresh the company state from the server
        RestClient.getInstance().send(new GetCompanyRequest());

        // broadcast a company changed event
        EventBus.getDefault().post(new CompanyChangedEvent());
    }
}
