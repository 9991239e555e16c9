/*
 * Fetches crop information with a GET to /crops; no body is sent, so prepareBody is empty.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCropInfoRequest extends ApiRequest {

	public GetCropInfoRequest() {
		super(RequestAction.GET_CROP_INFO, HttpMethod.GET, "/crops", false, true);
	}

	@Override
	public void prepareBody() {

	}
}
