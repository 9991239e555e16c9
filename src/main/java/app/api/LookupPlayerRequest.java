package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class LookupPlayerRequest extends ApiRequest {

    public LookupPlayerRequest(String playerName) {
        // The name is appended to the query string exactly as passed in. No body is sent.
        super(RequestAction.LOOKUP_PLAYER, HttpMethod.GET, "/lookup?name=" + playerName, false, true);
    }

    @Override
    public void prepareBody() {
        // NO BODY for GET request
    }

}
