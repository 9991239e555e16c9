package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Pages through companies with a GET whose offset and count go straight into the query string; no
 * body is sent.
 */
public class GetCompaniesRequest extends ApiRequest {
    public GetCompaniesRequest(int offset, int count) {
        super(RequestAction.GET_COMPANIES, HttpMethod.GET, "/companies?offset=" + offset + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
