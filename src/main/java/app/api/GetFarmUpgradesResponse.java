/*
 * Parses the upgrades reply into stored Upgrade records and a list of queued upgrades. It then
 * estimates when all running and queued upgrade work will end and saves that time in preferences.
 * Upgrades are read before the queue is walked, so each upgrade's level, start duration and
 * increase are known by then. The reload flag is cleared before parsing. Crop recalculation and a
 * company-changed event run after parsing even when it failed.
 */
package app.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.CompanyChangedEvent2;
import app.events.FarmUpgradeEvent;
import app.farm.model.Upgrade;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetFarmUpgradesResponse extends ApiResponse {
    private List<QueuedUpgrade> queuedUpgrades;
    public GetFarmUpgradesResponse(Response callback) {
        super(RequestAction.GET_FARM_UPGRADES, callback);
    }

    /**
     * One queue entry: its queue id and the id of the upgrade it will raise. Upgrade ids are
     * 1-based.
     */
    public static class QueuedUpgrade {
        public int queueId;
        public int upgradeId;

        public QueuedUpgrade(int queueId, int upgradeId) {
            this.queueId = queueId;
            this.upgradeId = upgradeId;
        }
    }

    @Override
    public void process() {
        // Seconds until the last upgrade finishes, counted from now. It starts at a running
        // upgrade's remaining time, and if several are running, the last one read sets it. Each
        // queued duration is then added to it.
        long maxEnd = 0;

        ResponseBody res = response.body();

        // Cleared before parsing, so it is reset even when the reply fails to parse.
        AppPrefs.ReloadFarmUpgrade.setReloadFarmUpgrade(null, false);

        try {
            String content = res.string();

            // Indexed by upgrade id minus one, so only ids 1 through 5 fit; a larger id throws and
            // marks the response invalid.
            int[] currentLevels = new int[]{0, 0, 0, 0, 0};
            int[] expectedDuration = new int[]{0, 0, 0, 0, 0};
            int[] durationIncrease = new int[]{0, 0, 0, 0, 0};

            JSONObject result = new JSONObject(content);

            body = result.toString(8);

            if(result.has("queued_v2") && !result.isNull("queued_v2")) {
                JSONArray queue = result.getJSONArray("queued_v2");
                queuedUpgrades = new ArrayList<>();
                for(int i = 0; i < queue.length(); i++) {
                    JSONObject queuedObj = queue.getJSONObject(i);
                    QueuedUpgrade upgrade = new QueuedUpgrade(queuedObj.getInt("queueid"), queuedObj.getInt("upgradeid"));
                    queuedUpgrades.add(upgrade);
                }
            }

            if(result.has("upgrades") && !result.isNull("upgrades")) {
                JSONArray upgrades = result.getJSONArray("upgrades");

                // Stored upgrades are wiped only when the application is ready; otherwise the
                // saves below run without the wipe.
                if(CyteTecApplication.isReady()) {
                    Database.FarmUpgradeStore.removeAll();
                }

                for (int i = 0; i < upgrades.length(); i++) {
                    JSONObject upgrade = upgrades.getJSONObject(i);

                    int id = upgrade.getInt("id");
                    int level = upgrade.getInt("level");
                    int duration = upgrade.getInt("duration");
                    int startDuration = upgrade.getInt("startduration");
                    int increaseDuration = upgrade.getInt("increase");
                    int completeIn = (upgrade.isNull("complete_in") ? 0 : upgrade.getInt("complete_in"));

                    // The reported level is the baseline for estimating the queued work below.
                    currentLevels[id - 1] = level;
                    expectedDuration[id - 1] = startDuration;
                    durationIncrease[id - 1] = increaseDuration;

                    // A running upgrade counts as one level higher, because queued items for the
                    // same upgrade start from that level. Its remaining seconds become the base
                    // end time.
                    if(completeIn > 0) {
                        maxEnd = completeIn;
                        currentLevels[id - 1]++;
                    }

                    Upgrade farmUpgrade = new Upgrade(id, level, upgrade.getInt("maxlevel"), upgrade.getInt("amount"), increaseDuration, duration, startDuration, completeIn);
                    Database.FarmUpgradeStore.save(farmUpgrade);
                }
                EventBus.getDefault().post(new FarmUpgradeEvent());
            }

            // Now we add the queued durations
            if(queuedUpgrades != null) {
                for(QueuedUpgrade queuedUpgrade : queuedUpgrades) {
                    int index = queuedUpgrade.upgradeId - 1;
                    // The duration of the next level is the start duration at level 0, and
                    // otherwise start plus increase times level. E.g. start 60, increase 30, level
                    // 2 gives 60 + 30*2 = 120. A second queued item for the same upgrade then sees
                    // level 3 and adds 150.
                    int expectedFinish = (currentLevels[index] == 0 ? expectedDuration[index] : (expectedDuration[index] + durationIncrease[index] * currentLevels[index]));
                    maxEnd += expectedFinish;
                    currentLevels[index]++;
                }
            }

            // Add a small padding
            AppPrefs.FarmUpgrade.setFarmUpgrade(null, StringUtils.now() + 2 + maxEnd);

        } catch (Exception ex) {
            Log.e(TAG, "Error in the GetFarmUpgradesResponse response: [status=" + response.code() + "]", ex);
            invalid = true;
        }

        // Runs outside the try, so crops are recalculated and the event is posted whether or not
        // parsing succeeded.
        CyteTecApplication.getSession().cropManager.recalculateAll();

        EventBus.getDefault().post(new CompanyChangedEvent2());
    }

    /**
     * Null when the reply had no queued_v2 entry or parsing failed before it was read.
     */
    public List<QueuedUpgrade> getQueuedUpgrades() {
        return queuedUpgrades;
    }
}
