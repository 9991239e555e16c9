/*
 * Requests every challenge with a GET to /challenges; nothing is sent in a body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetAllChallengesRequest extends ApiRequest
{
    public GetAllChallengesRequest()
    {
        super(RequestAction.GET_ALL_CHALLENGES, HttpMethod.GET, "/challenges", false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
