/*
 * Sends a DELETE with no body to "/upgrade/<id>". After the inherited success handling runs, it
 * posts a FarmUpgradeEvent so subscribers can react to the cancelled upgrade.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.events.FarmUpgradeEvent;
import de.greenrobot.event.EventBus;

public class CancelFarmUpgradeRequest extends ApiRequest {
    public CancelFarmUpgradeRequest(int upgradeId) {
        super(RequestAction.CANCEL_FARM_UPGRADE, HttpMethod.DELETE, "/upgrade/" + upgradeId, false, true);
    }

    @Override
    public void prepareBody() {}

    @Override
    public void onSuccess() {
        super.onSuccess();
        EventBus.getDefault().post(new FarmUpgradeEvent());
    }
}
