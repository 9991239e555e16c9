/*
 * Requests one page of game history by GET; a start index of 20 and count of 10 give
 * /history?offset=20&count=10.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetGameHistoryRequest extends ApiRequest
{
    public GetGameHistoryRequest(int startIdx, int count)
    {
        super(RequestAction.GET_GAME_HISTORY, HttpMethod.GET, "/history?offset=" + startIdx + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody()
    {
    }
}
