/*
 * Wraps the push token registration reply; process is empty, so the body is never read or parsed.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class RegisterPushTokenResponse extends ApiResponse {

	public RegisterPushTokenResponse(Response dispatcher) {
		super(RequestAction.REGISTER_PUSH_TOKEN, dispatcher);
	}

	@Override
	public void process() {

	}
}
