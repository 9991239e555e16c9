/*
 * GET request for a page of company transactions; offset and count go into the query string, for
 * example ?offset=20&count=10, and no body is sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetCompanyTransactionsRequest extends ApiRequest {

    public GetCompanyTransactionsRequest(int offset, int count) {
        super(RequestAction.GET_COMPANY_TRANSACTIONS, HttpMethod.GET, "/company/transactions?offset=" + offset + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody() {
        // NO BODY for GET request
    }

}
