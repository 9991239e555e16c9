/*
 * Requests the player's medal progress with a GET to /medals and an empty body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetMedalsRequest extends ApiRequest {

    public GetMedalsRequest() {

        super(RequestAction.GET_MEDALS, HttpMethod.GET, "/medals", false, true);
    }

    @Override
    public void prepareBody() {}
}
