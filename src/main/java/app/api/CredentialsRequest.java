/*
 * Builds a POST to the credentials endpoint with a JSON body of the mode, the credentials string
 * and a fixed app value of 1.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import okhttp3.RequestBody;

/**
 * Request to perform a credentials action
 */
public class CredentialsRequest extends ApiRequest {

	private int mode;
	private String credentials;
	
	public CredentialsRequest(int mode, String credentials) {
		super(RequestAction.CREDENTIALS, HttpMethod.POST, "/credentials", true, true);
		
		this.mode = mode;
		this.credentials = credentials;
	}

	@Override
	public void prepareBody() {

		try {
			JSONObject obj = new JSONObject();
			obj.put("mode", mode);
			obj.put("credentials", credentials);
			obj.put("app", 1);
			
			body = obj.toString(8);
			requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
		} catch (Exception e) {
			// Only the mode goes to the crash reporter, not the credentials string, and the body
			// may be left unset after this.
			CrashReporter.recordNonFatal("CredentialsRequest", "mode=" + mode);
			Log.e(TAG,"Error in setting body of Credentials request");
		}
	}

}
