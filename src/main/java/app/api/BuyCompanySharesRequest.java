/*
 * Posts a share purchase for one company, with the company id and share count in the path and no
 * request body. Server codes 412 and 414 get their own messages. On success or failure, the shares
 * list and the farm are fetched again so that local state follows the server.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.cytetec.GameManager;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BuyCompanySharesRequest extends ApiRequest {

    private int shares;

    public BuyCompanySharesRequest(int companyId, int shares) {
        // For company 7 and 10 shares, the path is /shares/7/10.
        super(RequestAction.BUY_COMPANY_SHARES, HttpMethod.POST, "/shares/" + companyId + "/" + shares, false, true);

        this.shares = shares;
    }

    @Override
    public void prepareBody() {
        // Nothing to do here
    }

    @Override
    public String getErrorMessage(int resultCode) {

        if (resultCode == 412) {
            // stock market closed
            return CyteTecApplication.getAppContext().getString(R.string.stock_market_closed);

        } else if (resultCode == 414) {
            // shares unlock failure
            return GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 4);
        }

        return super.getErrorMessage(resultCode);
    }

    @Override
    public void onFailed(int errorCode) {
        // Fetching again after a failure too keeps the shown shares and farm in line with the
        // server after a rejected purchase.
        RestClient.getInstance().send(new GetCompanySharesRequest());
        CyteTecApplication.getSession().requestFarm();

        super.onFailed(errorCode);
    }

    @Override
    public void onSuccess() {
        // Takes the bought share count off locally at once, before the refreshed farm arrives; for
        // example, 10 shares gives addEggs(-10, true).
        CyteTecApplication.getSession().farm.addEggs(-shares, true);

        RestClient.getInstance().send(new GetCompanySharesRequest());
        CyteTecApplication.getSession().requestFarm();

        super.onSuccess();
    }
}
