package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

/**
 * Fetches the farm upgrade levels and queue with a bodyless GET to /upgrades.
 */
public class GetFarmUpgradesRequest extends ApiRequest {
    public GetFarmUpgradesRequest() {
        super(RequestAction.GET_FARM_UPGRADES, HttpMethod.GET, "/upgrades", false, true);
    }

    @Override
    public void prepareBody() {
    }
}
