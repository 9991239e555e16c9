/*
 * Response for a special order claim whose process step reads nothing from the reply body.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class ClaimSpecialOrderResponse extends ApiResponse
{
    public ClaimSpecialOrderResponse(Response callback)
    {
        super(RequestAction.CLAIM_SPECIAL_ORDER, callback);
    }

    @Override
    public void process()
    {
    }
}
