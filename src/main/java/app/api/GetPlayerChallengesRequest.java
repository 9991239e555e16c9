/*
 * Requests one player's challenges with a GET, putting the user id in the user query parameter
 * alongside a fixed v2=1 parameter.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetPlayerChallengesRequest extends ApiRequest
{
    public GetPlayerChallengesRequest(long userid)
    {
        super(RequestAction.GET_PLAYER_CHALLENGES, HttpMethod.GET, "/challenges?user=" + userid + "&v2=1", false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
