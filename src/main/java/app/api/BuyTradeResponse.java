/*
 * Handles the server's reply to a trade purchase. It parses the JSON body, records the bought slot
 * in the session and charges its cost to the farm. When a company id is stored it also charges the
 * company, then posts balance, company and farm change events. Any parse or lookup failure is
 * logged, marks the response invalid and skips the remaining steps.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.events.BalanceChangedEvent;
import app.events.CompanyChangedEvent2;
import app.events.FarmChangedEvent;
import app.farm.model.Company;
import app.farm.model.Slot;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

public class BuyTradeResponse extends ApiResponse {

	public BuyTradeResponse(Response cb) {
		super(RequestAction.TRADE_BUY, cb);
	}

	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {

			// Read the body
			String b = response.string();

			JSONObject obj = new JSONObject(b);
			body = obj.toString(8);

			// Read before the slot is built, so a missing "cost" key throws before anything is
			// added or charged. A cost of 50 lowers both the farm and the company by 50.
			int cost = obj.getInt("cost");

			// Add the new slot to the session
			Slot slot = new Slot(obj.getInt("id"), obj.getInt("crop"), obj.getInt("quantity"), 
								 cost, obj.optInt("fee", 0),
								 obj.getBoolean("insurance"));
			CyteTecApplication.getSession().trades.add(slot);

			// Deduct the cost from the farm
			CyteTecApplication.getSession().farm.addCash(-1 * cost);

			// Notify of balance change
			EventBus.getDefault().post(new BalanceChangedEvent());
			
			// Update the company balance
			if (AppPrefs.CompanyId.getCompanyId(null) > 0) {
				Company co = CyteTecApplication.getSession().company;
				if (co != null) {
					co.addAssetsAndCash(0, -1 * cost);
				}
			}
			// Posted even when no company id is stored or the session has no company, so listeners
			// refresh either way.
			EventBus.getDefault().post(new CompanyChangedEvent2());

			// Notify of the farm state change
			EventBus.getDefault().post(new FarmChangedEvent());

		} catch (Exception e) {
			Log.e(TAG,"Error in the BuyTradeResponse: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

}
