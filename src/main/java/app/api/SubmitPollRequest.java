/*
 * Submits a yes or no poll answer: the poll id goes into the POST path and the answer into a JSON
 * body with a yes flag. Statuses 404 and 412 get poll-specific messages, and others get the base
 * one.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SubmitPollRequest extends ApiRequest {

	private boolean yes;

	public SubmitPollRequest(int id, boolean yes) {
		super(RequestAction.SUBMIT_POLL, HttpMethod.POST, "/poll/" + id, true, true);

		this.yes = yes;
	}

	@Override
	public String getErrorMessage(int errorCode) {
		Context ctx = CyteTecApplication.getAppContext();

		if (errorCode == 404) {
			return ctx.getString(R.string.poll_not_found);
		}
		else if (errorCode == 412) {
			return ctx.getString(R.string.poll_expired);
		}

		return super.getErrorMessage(errorCode);
	}

	@Override
	public void prepareBody() {
		try {
			JSONObject json = new JSONObject();
			json.put("yes", this.yes);

			// If the JSON cannot be built, the failure is reported together with the answer, and
			// requestBody is not set.
			this.body = json.toString(8);
			this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);
		}
		catch (Exception e) {
			CrashReporter.recordNonFatal("SubmitPollRequest", "yes=" + yes);
			Log.e(TAG, "Error in setting body of SubmitPollRequest");
		}
	}
}
