/*
 * Response for clearing push tokens; its process step reads nothing from the reply body.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class ClearPushTokensResponse extends ApiResponse
{
    public ClearPushTokensResponse(Response callback)
    {
        super(RequestAction.CLEAR_PUSH_TOKENS, callback);
    }

    @Override
    public void process()
    {
    }
}
