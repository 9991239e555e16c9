/*
 * Reads the device status reply and stores its rotalume boolean in a private field. Bad JSON or a
 * missing key logs the status code and marks the response invalid.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A response from the server to a device status request
 */
public class GetDeviceStatusResponse extends ApiResponse {

	private boolean rotaLume;

	public GetDeviceStatusResponse(Response cb) {
		super(RequestAction.GET_DEVICE_STATUS, cb);
	}

	@Override
	public void process() {

		ResponseBody response = this.response.body();

		try {
			// Read the body
			String b = response.string();

			JSONObject obj = new JSONObject(b);
			body = obj.toString(8);

			// getBoolean throws on a missing key, so rotaLume stays false in that case.
			rotaLume = obj.getBoolean("rotalume");

		} catch (Exception e) {
			Log.e(TAG,"Error in the GetDeviceStatusResponse: [status=" + this.response.code() + "]", e);
			invalid = true;
		}
	}

}
