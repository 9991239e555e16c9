/*
 * Wraps the server response to a cancel-farm-upgrade call under its request action; process reads
 * nothing from the response.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class CancelFarmUpgradeRequest2 extends ApiResponse {
    public CancelFarmUpgradeRequest2(Response callback)
    {
        super(RequestAction.CANCEL_FARM_UPGRADE, callback);
    }

    @Override
    public void process() {

    }
}
