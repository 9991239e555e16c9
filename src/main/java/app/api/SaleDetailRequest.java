/*
 * Fetches one sale's details with a GET to "/sale/<id>". On success, the session farm is charged
 * the configured "view_sale_credits" amount and a farm refresh is requested, both before the
 * inherited success handling. Codes 424 and 414 map to their own texts.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.ConfigValue;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SaleDetailRequest extends ApiRequest {
    private long saleId;

    public SaleDetailRequest(long saleId) {
        super(RequestAction.GET_SALE_DETAIL, HttpMethod.GET, "/sale/" + saleId, false, true);
        this.saleId = saleId;
    }

    @Override
    public void onSuccess() {

        // The config value is narrowed to int before it is passed to spendCurrency.
        int config = (int)ConfigValue.getConfigValue("view_sale_credits");
        CyteTecApplication.getSession().farm.spendCurrency(config, false);
        CyteTecApplication.getSession().requestFarm();

        super.onSuccess();
    }

    @Override
    public String getErrorMessage(int errorCode) {
        if (errorCode == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);
        }
        else if (errorCode == 414)
            return CyteTecApplication.getAppContext().getString(R.string.only_market_influencers);

        return super.getErrorMessage(errorCode);
    }

    @Override
    public void prepareBody() {}
}
