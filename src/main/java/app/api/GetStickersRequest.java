/*
 * GET request for a page of stickers, with offset and count in the query string, for example
 * ?offset=0&count=20; no body is sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetStickersRequest extends ApiRequest {

    public GetStickersRequest(int offset, int count) {
        super(RequestAction.GET_STICKERS, HttpMethod.GET, "/stickers?offset=" + offset + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody() {
        // NO BODY for GET request
    }

}
