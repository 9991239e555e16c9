/*
 * Requests the ignore list with a GET to /ignore; no body is sent, so prepareBody does nothing.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetBlockListRequest extends ApiRequest {

	public GetBlockListRequest() {
		super(RequestAction.GET_BLOCK_LIST, HttpMethod.GET, "/ignore", false, true);
	}

	@Override
	public void prepareBody() {

	}
}
