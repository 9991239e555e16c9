/*
 * Wraps the reply to the auto-start activation call; process() does nothing, so the reply body is
 * never read or parsed.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class ActivateAutoStartResponse extends ApiResponse {
    public ActivateAutoStartResponse(Response callback) {
        super(RequestAction.ACTIVATE_AUTO_START, callback);
    }

    @Override
    public void process() {
    }
}
