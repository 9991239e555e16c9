/*
 * Requests winners data with a GET to "/winners". Error 412 maps to an empty string instead of the
 * inherited message.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class WinnersRequest extends ApiRequest {
    public WinnersRequest() {
        super(RequestAction.GET_WINNERS, HttpMethod.GET, "/winners", false, true);
    }

    @Override
    public void prepareBody() {}

    @Override
    public String getErrorMessage(int errorCode) {

        switch (errorCode) {
            case 412:
                return "";
        }

        return super.getErrorMessage(errorCode);
    }
}
