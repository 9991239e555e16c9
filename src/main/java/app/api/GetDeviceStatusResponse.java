package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;
import app.http.HttpResponse;

/**
 * A response from the server to a device status request
 */
public class GetDeviceStatusResponse extends ApiResponse {

	private boolean rotaLume;

	public GetDeviceStatusResponse(ApiCallback cb) {
		super(RequestAction.GET_DEVICE_STATUS, cb);
	}

	@Override
	public void process() {

		HttpResponse response = callback.getHttpResponse();

		try {
			// Read the body
			String b = response.getBody();

			JSONObject obj = new JSONObject(b);
			body = obj.toString(8);

			// "rotalume" is required. If it is absent, the field stays false and the response is
			// marked invalid.
			rotaLume = obj.getBoolean("rotalume");

		} catch (Exception e) {
			Log.e(TAG,"Error in the GetDeviceStatusResponse: [status=" + callback.getStatusCode() + "]", e);
			invalid = true;
		}
	}

}
