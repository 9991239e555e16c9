/*
 * Handles the reply to a fast-forward chest contribution. It reads the granted minutes, adds them
 * to the session farm and posts a FastForwardEvent. Two seconds later, on the main thread, it
 * stores the minutes in preferences and queues a pending action. getMinutes exposes the parsed
 * value.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import de.greenrobot.event.EventBus;
import events.FastForwardEvent;
import app.dispatch.RequestAction;
import app.farm.model.PendingAction;
import app.cytetec.FarmState;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

public class ContributeFfChestResponse extends ApiResponse {

	private int minutes;


	public ContributeFfChestResponse(Response cb) {
		super(RequestAction.CONTRIBUTE_FF_CHEST, cb);
	}

	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {
			// Read the body
			String b = response.string();

			JSONObject r = new JSONObject(b);
			body = r.toString(8);

			minutes = r.optInt("minutes", 0);

			// Zero or a missing "minutes" key skips both the farm update and the delayed record,
			// while a null farm still schedules the record.
			if (minutes > 0) {
				FarmState farm = CyteTecApplication.getSession().farm;
				if (farm != null) {
					farm.addFastForwardMinutes(minutes);
					// The farm tab shows the minutes to spend: it redraws them on this event.
					EventBus.getDefault().post(new FastForwardEvent());
				}
				
				// Record the contribution after a short delay
				new Handler(Looper.getMainLooper()).postDelayed(this::notifyChestReady, 2_000);
			}
		} catch (Exception e) {
			Log.e(TAG,"Error in the Contribute to FF response: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

	/**
	 * Runs on the main looper 2000 ms after process, reading the minutes field that process set
	 * before scheduling it.
	 */
	private void notifyChestReady() {
		AppPrefs.ReceivedFfMinutes.addReceivedFfMinutes(null, minutes);
		PendingAction.queueAction(28, minutes, null);
	}

	public int getMinutes() {
		return minutes;
	}

}
