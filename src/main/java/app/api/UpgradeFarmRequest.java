/*
 * Posts a plot upgrade that either starts now or is queued. On success it updates the stored
 * upgrade and the next upgrade time, then posts a FarmUpgradeEvent. On failure it fetches the
 * upgrade list again, and a too-few-eggs error also requests the farm again.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.FarmUpgradeEvent;
import de.greenrobot.event.EventBus;
import app.farm.model.Upgrade;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpgradeFarmRequest extends ApiRequest {

    private final int plotId, queueDelay;
    private final boolean queue;

    public UpgradeFarmRequest(int plotId, boolean queue, int queueDelay) {
        // Plot 5 queued gives /upgrade/5?queue; plot 5 not queued gives /upgrade/5.
        super(RequestAction.UPGRADE_FARM, HttpMethod.POST, "/upgrade/" + plotId + (queue ? "?queue" : ""), false, true);

        this.plotId = plotId;
        this.queue = queue;
        this.queueDelay = queueDelay;
    }

    @Override
    public String getErrorMessage(int resultCode) {

        if (resultCode == 412) {
            return CyteTecApplication.getAppContext().getString(R.string.error_already_upgrading);

        } else if (resultCode == 424) {
            // The farm request is made while the message is built, so it runs whenever the message
            // for code 424 is fetched.
            CyteTecApplication.getSession().requestFarm();
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);

        } else if (resultCode == 429) {
            return CyteTecApplication.getAppContext().getString(R.string.upgrade_max_level);

        } else if (resultCode == 414) {
            return GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2);
        }

        return super.getErrorMessage(resultCode);
    }

    @Override
    public void onFailed(int errorCode) {
        RestClient.getInstance().send(new GetFarmUpgradesRequest());
        super.onFailed(errorCode);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // With no stored upgrade for the plot, the timer start, the next-time update and the event
        // are all skipped.
        Upgrade upgrade = Database.FarmUpgradeStore.get(plotId);
        if (upgrade == null)
            return;

        if (!queue) {
            // not queued, so the upgrade starts right away
            upgrade.startTimer(upgrade.getBonus());

            Database.FarmUpgradeStore.save(upgrade);
        }

        // set next upgrade starting time
        long nextUpgradeTime = AppPrefs.FarmUpgrade.getFarmUpgrade(null);
        // If the stored time has passed, the next time becomes this upgrade's end time; otherwise
        // the queue delay is added. For example, with now at 1200, a stored 1000 gives the end
        // time, and a stored 1500 with delay 300 gives 1800.
        if (nextUpgradeTime < StringUtils.now())
            nextUpgradeTime = upgrade.getEndTime();
        else
            nextUpgradeTime += queueDelay;

        AppPrefs.FarmUpgrade.setFarmUpgrade(null, nextUpgradeTime);

        // raise the event
        EventBus.getDefault().post(new FarmUpgradeEvent());
    }

    @Override
    public void prepareBody() {
        // Nothing to do here
    }
}
