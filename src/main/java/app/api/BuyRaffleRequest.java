/*
 * Posts a raffle purchase with an empty body. On success it charges the local farm the level of
 * shop product 10. A status 424 failure reloads the farm before returning the insufficient-credits
 * text.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.farm.model.ProductInfo;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class BuyRaffleRequest extends ApiRequest {

	public BuyRaffleRequest() {
		super(RequestAction.BUY_RAFFLE, HttpMethod.POST, "/raffle", false, true);
	}

	@Override
	public String getErrorMessage(int errorCode) {
		if (errorCode == 424) {
			CyteTecApplication.getSession().requestFarm();
			return CyteTecApplication.getAppContext().getString(R.string.insufficient_credits);
		}
		return super.getErrorMessage(errorCode);
	}

	@Override
	public void onSuccess() {
		super.onSuccess();

		// Only a positive level is charged, so a level of 0 leaves the currency untouched, while a
		// level of 3 spends 3.
		ProductInfo item = Database.ShopStore.getProduct(10);
		if (item.getLevel() > 0) {
			int ticketNo = item.getLevel();
			CyteTecApplication.getSession().farm.spendCurrency(ticketNo, false);
		}
	}

	@Override
    public void prepareBody() {

	}
}
