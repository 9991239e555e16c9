/*
 * Asks for free eggs with a GET to /eggs; the request carries no body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetFreeEggsRequest extends ApiRequest
{
    public GetFreeEggsRequest()
    {
        super(RequestAction.GET_FREE_EGGS, HttpMethod.GET, "/eggs", false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
