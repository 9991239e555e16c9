package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LookupPlayerRequest extends ApiRequest {

    public LookupPlayerRequest(String playerName) {
        // The name is URL-encoded and appended to the query string. No body is sent.
        super(RequestAction.LOOKUP_PLAYER, HttpMethod.GET, "/lookup?name=" + encodeQueryValue(playerName), false, true);
    }

    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareBody() {
        // NO BODY for GET request
    }

}
