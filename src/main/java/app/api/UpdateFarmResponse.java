package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Parses nothing. process leaves all state untouched.
 */
public class UpdateFarmResponse extends ApiResponse {

    public UpdateFarmResponse(ApiCallback callback) {

        super(RequestAction.UPDATE_FARM, callback);
    }

    @Override
    public void process() {}
}
