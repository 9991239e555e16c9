/*
 * Requests the prize table with a GET to /prizes; no body is needed, so prepareBody is empty.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetPrizesRequest extends ApiRequest {

	public GetPrizesRequest() {
		super(RequestAction.GET_PRIZES, HttpMethod.GET, "/prizes", false, true);
	}

	@Override
	public void prepareBody() {

	}
}
