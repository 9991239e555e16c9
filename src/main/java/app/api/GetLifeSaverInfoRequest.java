package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * GetLifeSaverInfoRequest is a request for the lifesaver card info
 */
public class GetLifeSaverInfoRequest extends ApiRequest {

    public GetLifeSaverInfoRequest() {
        // A plain GET with no parameters or body.
        super(RequestAction.GET_LIFE_SAVER_INFO, HttpMethod.GET,"/cards/lifesaver", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
