/*
 * GET of sponsor content with no body. A 204 passed to onFailed clears the stored sponsorship
 * data, and getErrorMessage returns null for that status.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.realm.migrations.Database;

public class GetSponsorRequest extends ApiRequest {

    @Override
    public void prepareBody()
    {
    }

    @Override
    public void onFailed(int status) {

        // Only 204 clears the store; other failures leave stored sponsor data untouched.
        if (status == 204) {

            // Clear out stored sponsor data
            Database.sponsorshipStore.removeAll();
        }

        super.onFailed(status);
    }

    @Override
    public String getErrorMessage(int status) {
        if (status == 204) {
            // Only 204 yields null; every other status gets the base text.
            return null;
        }
        else {
            return super.getErrorMessage(status);
        }
    }

    public GetSponsorRequest()
    {
        super(RequestAction.GET_SPONSOR, HttpMethod.GET, "/content/sponsor", false, true);
    }
}
