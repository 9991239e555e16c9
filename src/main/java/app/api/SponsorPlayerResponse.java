/*
 * Reply to a sponsorship request; process reads nothing from the body, and SponsorRequest handles
 * the outcome.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class SponsorPlayerResponse extends ApiResponse {

    public SponsorPlayerResponse(Response callback) {
        super(RequestAction.SPONSOR_PLAYER, callback);
    }

    @Override
    public void process() {
        // Nothing to parse
    }
}
