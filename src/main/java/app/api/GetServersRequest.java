package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Lists chat servers for a language and application id; both go into the query string as given,
 * and no body is sent.
 */
public class GetServersRequest extends ApiRequest {
    public GetServersRequest(String lang, int application) {
        super(RequestAction.GET_SERVERS, HttpMethod.GET, "/servers?lang=" + lang + "&app=" + application, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
