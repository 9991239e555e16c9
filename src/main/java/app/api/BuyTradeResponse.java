package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.bus.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.BalanceChangedEvent;
import app.events.CompanyChangedEvent2;
import app.events.FarmChangedEvent;
import app.farm.model.Company;
import app.farm.model.Slot;
import app.http.ApiCallback;
import app.http.HttpResponse;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

public class BuyTradeResponse extends ApiResponse {

	public BuyTradeResponse(ApiCallback cb) {
		super(RequestAction.TRADE_BUY, cb);
	}

	@Override
	public void process() {

		HttpResponse response = callback.getHttpResponse();

		try {

			// Read the body
			String b = response.getBody();

			JSONObject obj = new JSONObject(b);
			body = obj.toString(8);

			int cost = obj.getInt("cost");

			// Add the new slot to the session
			Slot slot = new Slot(obj.getInt("id"), obj.getInt("crop"), obj.getInt("quantity"), 
								 cost, obj.optInt("fee", 0),
								 obj.getBoolean("insurance"));
			// The slot is added before the cost is deducted. A failure after this line leaves the
			// slot in the session and marks the response invalid.
			CyteTecApplication.getSession().slots.add(slot);

			// Deduct the cost from the farm
			CyteTecApplication.getSession().farmState.addPlotCount(-1 * cost);

			// Notify of balance change
			EventBus.getInstance().post(new BalanceChangedEvent());
			
			// Update the company balance
			if (AppPrefs.CompanyId.getCompanyId(null) > 0) {
				// Company experience is adjusted only when a company id is stored and the company
				// is loaded.
				Company co = CyteTecApplication.getSession().company;
				if (co != null) {
					co.grantExperience(0, -1 * cost);
				}
			}
			// Posted whether or not a company balance was changed.
			EventBus.getInstance().post(new CompanyChangedEvent2());

			// Notify of the farm state change
			EventBus.getInstance().post(new FarmChangedEvent());

		} catch (Exception e) {
			Log.e(TAG,"Error in the BuyTradeResponse: [status=" + callback.getStatusCode() + "]", e);
			invalid = true;
		}
	}

}
