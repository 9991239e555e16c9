/*
 * Ties the VOTE_DEMAND action to a response whose process does nothing, so the reply body is
 * neither parsed nor stored.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class VoteDemandResponse extends ApiResponse {
    public VoteDemandResponse(Response callback) {
        super(RequestAction.VOTE_DEMAND, callback);
    }

    @Override
    public void process() {
    }
}
