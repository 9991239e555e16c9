package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * No body is read. Balance and share refresh happen in BuyCompanySharesRequest.
 */
public class BuyCompanySharesResponse extends ApiResponse {

    public BuyCompanySharesResponse(ApiCallback callback) {
        super(RequestAction.BUY_COMPANY_SHARES, callback);
    }

    @Override
    public void process() {
        // no body to process
    }
}
