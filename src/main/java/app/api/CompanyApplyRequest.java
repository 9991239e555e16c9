/*
 * Posts an application to join a company, with the id in the path (for example /company/apply/12)
 * and no request body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class CompanyApplyRequest extends ApiRequest {

    private int companyId;

    public CompanyApplyRequest(int companyId) {
        super(RequestAction.COMPANY_APPLY, HttpMethod.POST, "/company/apply/" + companyId, false, true);

        this.companyId = companyId;
    }

    @Override
    public void prepareBody() {
        // Nothing to do here
    }

}
