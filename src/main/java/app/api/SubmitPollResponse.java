/*
 * Handles the poll submission reply without reading its body; process does nothing.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class SubmitPollResponse extends ApiResponse {

	public SubmitPollResponse(Response callback) {
		super(RequestAction.SUBMIT_POLL, callback);
	}

	@Override
	public void process() {

	}
}
