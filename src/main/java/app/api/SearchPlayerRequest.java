package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class SearchPlayerRequest extends ApiRequest {

	public SearchPlayerRequest(String name) {
		super(RequestAction.SEARCH_PLAYER, HttpMethod.GET, "/search?name=" + name, false,true);
	}

	/**
	 * This is a GET request; the name travels in the query string, not in a body.
	 */
	@Override
	public void prepareBody() {
	}

}
