/*
 * Fetches the current tournament with a GET to /tournament; no body is sent, so prepareBody is
 * empty.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetTournamentRequest extends ApiRequest {

	public GetTournamentRequest() {
		super(RequestAction.GET_TOURNAMENT, HttpMethod.GET, "/tournament", false, true);
	}

	@Override
	public void prepareBody() {

	}
}
