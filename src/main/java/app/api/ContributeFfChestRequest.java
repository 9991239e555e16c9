/*
 * Contributes an amount by POSTing to "/ff/contribute/<amount>" with an empty body, so the amount
 * travels only in the path. On success the amount is deducted from the farm and the session is
 * saved; on failure the session is saved before the base failure handling runs.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ContributeFfChestRequest extends ApiRequest {
    private int amount;

    public ContributeFfChestRequest(int amount) {
        super(RequestAction.CONTRIBUTE_FF_CHEST, HttpMethod.POST, "/ff/contribute/" + amount, false, true);
        this.amount = amount;
    }

    @Override
    public void prepareBody() {
    }

    @Override
    public void onFailed(int status) {
        CyteTecApplication.getSession().save();
        super.onFailed(status);
    }

    /**
     * Code 424 maps to a not-enough-credits message; other codes use the base text.
     */
    @Override
    public String getErrorMessage(int httpErrorCode) {
        if (httpErrorCode == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.not_enough_credits);
        }
        return super.getErrorMessage(httpErrorCode);
    }

    @Override
    public void onSuccess() {
        // The local deduction and the save both happen before the base success handling runs.
        CyteTecApplication.getSession().farm.spendCurrency(this.amount, false);
        CyteTecApplication.getSession().save();
        super.onSuccess();
    }
}
