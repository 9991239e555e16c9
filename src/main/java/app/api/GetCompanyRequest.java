/*
 * Fetches the player's company with a GET to /company. A 403 produces no error message and, when a
 * company id is still stored, resets it to 0 and posts a company change event.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.realm.migrations.AppPrefs;
import app.events.CompanyChangedEvent;
import de.greenrobot.event.EventBus;

/**
 * Class for managing a get company API request.
 *
 */
public class GetCompanyRequest extends ApiRequest
{
    public GetCompanyRequest()
    {
        super(RequestAction.GET_COMPANY, HttpMethod.GET, "/company", false, true);
    }

    @Override
    public void prepareBody()
    {

    }

    @Override
    public String getErrorMessage(int status)
    {
        // Status 403 yields no message; other statuses use the base class text.
        if (status == 403)
            return null;

        return super.getErrorMessage(status);
    }

    @Override
    public void onFailed(int errorCode)
    {
        super.onFailed(errorCode);

        // Access denied, so clear the stored company.
        if (errorCode == 403)
        {
            if (AppPrefs.CompanyId.getCompanyId(null) != 0)
            {
                AppPrefs.CompanyId.setCompanyId(null, 0);
                EventBus.getDefault().post(new CompanyChangedEvent());
            }
        }
    }
}
