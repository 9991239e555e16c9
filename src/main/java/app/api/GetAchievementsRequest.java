/*
 * Requests the achievement list with a GET to /achievements; the request has no body to prepare.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetAchievementsRequest extends ApiRequest
{
    public GetAchievementsRequest()
    {
        super(RequestAction.GET_ACHIEVEMENTS, HttpMethod.GET, "/achievements", false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
