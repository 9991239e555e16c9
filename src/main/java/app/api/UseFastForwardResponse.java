/*
 * Leaves the fast-forward reply body unread; local changes are made in
 * UseFastForwardRequest.onSuccess.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class UseFastForwardResponse extends ApiResponse {

	public UseFastForwardResponse(Response callback) {
		super(RequestAction.USE_FAST_FORWARD, callback);
	}

	@Override
	public void process() {

	}
}
