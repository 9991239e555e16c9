/*
 * Sends a POST to /ping whose JSON body carries the ping id, time and notification flag given to
 * the constructor.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

public class PingRequest extends ApiRequest {

	private int pingId;
	private int pingTime;
	private boolean notification;

	public PingRequest(int pingId, int pingTime, boolean notification) {
		super(RequestAction.PING, HttpMethod.POST, "/ping", true, true);

		this.pingId = pingId;
		this.pingTime = pingTime;
		this.notification = notification;
    }

	@Override
	public void prepareBody() {
		try {
			JSONObject json = new JSONObject();
			json.put("id", this.pingId);
			json.put("time", this.pingTime);
			json.put("notification", this.notification);

			// The body text is kept alongside the request body. If building the JSON fails, the
			// error is reported and requestBody is left as it was.
			this.body = json.toString(8);
			this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
		}
		catch (Exception e) {
			CrashReporter.recordNonFatal("PingRequest", "ping");
			Log.e(TAG, "Error in PingRequest");
		}
	}
}
