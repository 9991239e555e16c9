/*
 * Issues a GET to the cards endpoint; it carries no body, so prepareBody does nothing.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCardsRequest extends ApiRequest {

	public GetCardsRequest() {
		super(RequestAction.GET_CARDS, HttpMethod.GET, "/cards", false,true);
	}
	
	@Override
	public void prepareBody() {
	}

}
