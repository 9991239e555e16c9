/*
 * Requests news with a GET to /news, passing the given id as the id query parameter; no body is
 * sent.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetNewsRequest extends ApiRequest
{
    public GetNewsRequest(long newsId)
    {
        super(RequestAction.GET_NEWS, HttpMethod.GET, "/news?id=" + newsId, false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
