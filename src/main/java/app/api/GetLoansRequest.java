/*
 * Fetches loans with a GET to /loans and sends no request body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetLoansRequest extends ApiRequest {

	public GetLoansRequest() {
		super(RequestAction.GET_LOANS, HttpMethod.GET, "/loans", false, true);
	}

	@Override
	public void prepareBody() {
	}
}
