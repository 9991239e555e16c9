/*
 * Builds a GET for one page of transaction history from an offset and a count; for example, offset
 * 20 and count 10 give "/transactions?offset=20&count=10".
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetTransactionsRequest extends ApiRequest {
    public GetTransactionsRequest(int offset, int count) {
        super(RequestAction.GET_TRANSACTIONS, HttpMethod.GET, "/transactions?offset=" + offset + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
