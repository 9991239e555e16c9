package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Fetches /raffle; a GET carries no body, so prepareBody is empty.
 */
public class RaffleRequest extends ApiRequest {
    public RaffleRequest() {
        super(RequestAction.GET_RAFFLE, HttpMethod.GET, "/raffle", false, true);
    }

    @Override
    public void prepareBody() {}
}
