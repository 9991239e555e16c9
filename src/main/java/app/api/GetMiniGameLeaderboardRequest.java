/*
 * GET of a mini-game leaderboard: the game id goes in the path and range becomes the type query,
 * e.g. game 4 with "week" requests /minigame/leaderboard/4?type=week.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetMiniGameLeaderboardRequest extends ApiRequest {

    @Override
    public void prepareBody()
    {
    }

    public GetMiniGameLeaderboardRequest(int gameId, String range)
    {
        super(RequestAction.GET_MINI_GAME_LEADERBOARD, HttpMethod.GET, "/minigame/leaderboard/" + gameId + "?type=" + range, false, true);
    }
}
