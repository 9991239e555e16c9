package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import http.ApiCallback;

public class ClaimSpecialOrderResponse extends ApiResponse
{
    public ClaimSpecialOrderResponse(ApiCallback callback)
    {
        super(RequestAction.CLAIM_SPECIAL_ORDER, callback);
    }

    /**
     * The claim returns nothing to parse. Local changes happen in the request's onSuccess.
     */
    @Override
    public void process()
    {
    }
}
