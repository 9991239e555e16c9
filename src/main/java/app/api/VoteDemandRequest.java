/*
 * Sends a demand vote for a crop: the crop id goes into the POST path and the quantity into a JSON
 * amount field. The linked alert is dismissed as soon as the request is built. It is restored as
 * unread if the request fails with any status but 412. A success toast uses the bribe text when
 * type is 11 and the vote text otherwise.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import events.AlertEvent;
import events.ToastEvent;
import app.farm.model.AlertItem;
import okhttp3.RequestBody;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class VoteDemandRequest extends ApiRequest {

	private int cropId;
	private long alertId;
	private int quantity;
	private int type;

	public VoteDemandRequest(int cropId, long alertId, int quantity, int type) {
		super(RequestAction.VOTE_DEMAND, HttpMethod.POST, "/vote/" + cropId, true, true);

		this.cropId = cropId;
		this.alertId = alertId;
		this.quantity = quantity;
		this.type = type;

		// Dismissing in the constructor hides the alert before the server answers, which is why
		// onFailed looks the alert up again to undo it.
		AlertItem item = Database.AlertStore.get(alertId);
		if (item == null) {
			Log.e(TAG, "Alert not found in db");
		}
		else {
			item.dismiss(true);
		}
	}

	@Override
	public String getErrorMessage(int errorCode) {
		Context ctx = CyteTecApplication.getAppContext();

		if (errorCode == 412) {
			return ctx.getString(R.string.demand_vote_already_done);
		}
		else if (errorCode == 424) {
			// Status 424 also reloads the farm so local balances catch up with the server.
			CyteTecApplication.getSession().requestFarm();
			return ctx.getString(R.string.demand_bribe_insufficient_eggs);
		}

		return super.getErrorMessage(errorCode);
	}

	@Override
	public void onFailed(int errorCode) {
		super.onFailed(errorCode);

		// restore the alert unless the vote was already done
		if (errorCode != 412) {
			AlertItem item = Database.AlertStore.get(alertId);
			if (item != null) {
				item.markUnread();
				// Posting AlertEvent after markUnread lets listeners redraw the restored alert.
				EventBus.getDefault().post(new AlertEvent());
			}
		}
	}

	@Override
	public void onSuccess() {
		super.onSuccess();

		if (type == 11) {
			EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.bribe_success), 1));
		}
		else {
			EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.vote_success), 1));
		}
	}

	@Override
	public void prepareBody() {
		try {
			JSONObject json = new JSONObject();
			json.put("amount", this.quantity);

			this.body = json.toString(8);
			this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
		}
		catch (Exception e) {
			CrashReporter.recordNonFatal("VoteDemandRequest", "cropId=" + cropId + ", quantity=" + quantity);
			Log.e(TAG, "Error in VoteDemandRequest");
		}
	}
}
