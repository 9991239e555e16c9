/*
 * Builds a GET for one page of a leaderboard, adding the country, league and game filters only
 * when they are set.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.cytetec.StringUtils;

public class GetLeaderboardRequest extends ApiRequest {

    public GetLeaderboardRequest(String type, String countryCode, int league, int offset, int count, int gameId) {
        // An empty country code, league 0 and game id 0 are left out. For example, type weekly,
        // offset 0, count 20 and league 2 give
        // /leaderboard?type=weekly&offset=0&count=20&league=2.
        super(RequestAction.GET_LEADERBOARD, HttpMethod.GET, "/leaderboard?type=" + type + "&offset=" + offset + "&count=" + count +
                (!StringUtils.isEmpty(countryCode) ? ("&countrycode=" + countryCode) : "") +
                (league > 0 ? ("&league=" + league) : "") +
                (gameId > 0 ? ("&gameid=" + gameId) : ""), false, true);
    }

    @Override
    public void prepareBody() {
        // nothing to do here
    }
}
