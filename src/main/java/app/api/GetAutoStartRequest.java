/*
 * Fetches the auto-start state with a bodiless GET and gives no error message for a 204 reply.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * GetAutoStartRequest is a request for the auto-start state
 */
public class GetAutoStartRequest extends ApiRequest {

    public GetAutoStartRequest() {
        super(RequestAction.GET_AUTO_START, HttpMethod.GET,"/autostart", false, true);
    }

    @Override
    public String getErrorMessage(int httpStatus) {
        // 204 is HTTP No Content; only that status returns null in place of the base message.
        if (httpStatus == 204) return null;
        else return super.getErrorMessage(httpStatus);
    }

    @Override
    public void prepareBody() {
    }
}
