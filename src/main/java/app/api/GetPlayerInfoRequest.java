package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetPlayerInfoRequest extends ApiRequest {

    /**
     * Fetches another player's farm. The id goes in the path and no body is sent.
     */
    public GetPlayerInfoRequest(int userId) {

        super(RequestAction.GET_PLAYER_INFO, HttpMethod.GET, "/farm/" + userId, false, true);
    }

    @Override
    public void prepareBody() {}
}
