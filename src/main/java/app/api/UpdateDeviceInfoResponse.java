package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

/**
 * Reply to a device info update; process() is empty, so the reply body is never read.
 */
public class UpdateDeviceInfoResponse extends ApiResponse {
    public UpdateDeviceInfoResponse(Response callback) {
        super(RequestAction.UPDATE_DEVICE_INFO, callback);
    }

    @Override
    public void process() {

    }
}
