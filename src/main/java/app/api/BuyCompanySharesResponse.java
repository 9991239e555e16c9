/*
 * Response side of the share purchase; the reply carries nothing to parse, so process reads
 * nothing.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class BuyCompanySharesResponse extends ApiResponse {

    public BuyCompanySharesResponse(Response callback) {
        super(RequestAction.BUY_COMPANY_SHARES, callback);
    }

    @Override
    public void process() {
        // no body to process
    }
}
