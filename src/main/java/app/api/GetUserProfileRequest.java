/*
 * Issues a GET to the profile endpoint; it sends no body, so prepareBody is empty.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetUserProfileRequest extends ApiRequest {

	public GetUserProfileRequest() {
		super(RequestAction.GET_USER_PROFILE, HttpMethod.GET, "/profile", false, true);
	}

	@Override
	public void prepareBody() {
	}

}
