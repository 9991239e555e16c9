/*
 * Reads the id and time returned in a ping reply. Both keys are required, and a missing or
 * non-integer value marks the response invalid, leaving any field not yet read at 0.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PingResponse extends ApiResponse {

	private int id;
	private int time;

	public PingResponse(Response callback) {
		super(RequestAction.PING, callback);
	}

	@Override
	public void process() {
		ResponseBody resp = response.body();

		try {
			String str = resp.string();
			JSONObject json = new JSONObject(str);
			this.body = json.toString(8);

			this.id = json.getInt("id");
			this.time = json.getInt("time");
		}
		catch (Exception e) {
			Log.e(TAG, "Error in the PingResponse: [status=" + response.code() + "]", e);
			this.invalid = true;
		}
	}

	public int getId() {
		return this.id;
	}

	/**
	 * The stored int is widened to long on return, so the value matches what was parsed.
	 */
	public long getTime() {
		return this.time;
	}
}
