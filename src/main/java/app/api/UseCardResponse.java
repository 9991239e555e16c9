/*
 * Reply to a card play; process reads nothing from the body, and UseCardRequest handles the
 * outcome.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class UseCardResponse extends ApiResponse {

    public UseCardResponse(Response callback) {
        super(RequestAction.USE_CARD, callback);
    }

    @Override
    public void process() {
        // Nothing to parse
    }
}
