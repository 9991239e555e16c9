/*
 * Turns a JSON array reply into a list of LifeSaverInfo entries, one per element, each holding
 * crop, state, fertilizer and payout.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetLifeSaverInfoResponse extends ApiResponse {

	/**
	 * A non-static inner holder with public mutable fields; its constructor takes fertilizer
	 * before payout, which differs from the field order.
	 */
	public class LifeSaverInfo {
		public int crop;
		public int state;
		public int payout;
		public int fertilizer;

		public LifeSaverInfo(int crop, int state, int fertilizer, int payout) {
			this.crop = crop;
			this.state = state;
			this.fertilizer = fertilizer;
			this.payout = payout;
		}
	}

	private List<LifeSaverInfo> lifeSavers;

	public GetLifeSaverInfoResponse(Response callback) {
		super(RequestAction.GET_LIFE_SAVER_INFO, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();
		// The list is reset on every process call. A failure partway keeps the entries parsed
		// before the bad element, and getLifeSavers returns an empty list rather than null after
		// any run.
		lifeSavers = new ArrayList<>();

		try {
			String str = resp.string();
			JSONArray json = new JSONArray(str);
			this.body = json.toString(8);

			for (int i=0; i < json.length(); i++) {
				JSONObject o = json.getJSONObject(i);
				LifeSaverInfo info = new LifeSaverInfo(o.getInt("crop"), o.getInt("state"), o.optInt("fertilizer", 0), o.getInt("payout"));
				lifeSavers.add(info);
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the GetLifeSaverInfoResponse response: [status=" + response.code() + "]", e);
			this.invalid = true;
		}
	}

	public List<LifeSaverInfo> getLifeSavers() {
		return lifeSavers;
	}
}
