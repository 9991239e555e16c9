package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

public class UpdateDeviceInfoResponse extends ApiResponse {
    public UpdateDeviceInfoResponse(ApiCallback callback) {
        super(RequestAction.UPDATE_DEVICE_INFO, callback);
    }

    /**
     * The response body is ignored. Nothing is parsed or stored.
     */
    @Override
    public void process() {

    }
}
