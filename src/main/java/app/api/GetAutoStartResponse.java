/*
 * Reads the auto-start settings into a fixed five-slot array: crop goes in slot 0, fertilizer in
 * slot 1, and up to three upgrade values in slots 2 to 4.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetAutoStartResponse extends ApiResponse {

	/**
	 * Slots the reply does not fill keep 0. A missing upgrades array throws after slots 0 and 1
	 * are set and marks the response invalid.
	 */
	private int[] values = new int[5];

	public GetAutoStartResponse(Response callback) {
		super(RequestAction.GET_AUTO_START, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			this.values[0] = json.optInt("crop", 0);
			this.values[1] = json.optInt("fertilizer", 0);

			JSONArray upgrades = json.getJSONArray("upgrades");
			// With five upgrades, i=0..2 fill slots 2..4, and the check at i=2 ends the loop
			// before slot 5 would be written.
			for (int i=0; i < upgrades.length(); i++) {
				this.values[i+2] = upgrades.getInt(i);

				// stop once the remaining slots are filled
				if (i >= this.values.length - 3) break;
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the Get Auto Start response: [status=" + response.code() + "]", e);
			this.invalid = true;
		}
	}

	public int[] getValues() {
		return this.values;
	}
}
