/*
 * Response for the farm update; process reads nothing from the reply and sets no state.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class UpdateFarmResponse extends ApiResponse {

    public UpdateFarmResponse(Response callback) {

        super(RequestAction.UPDATE_FARM, callback);
    }

    @Override
    public void process() {}
}
