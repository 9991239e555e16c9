/*
 * Applies a full farm snapshot from the server to the session farm state and to stored
 * preferences, then starts follow-up work. It syncs the playing flag, restores the core farm
 * values, counters, boosts and timers, and turns relative second counts into absolute epoch-second
 * deadlines. It may also queue a company refresh and raise special-offer, starter-pack and report
 * alerts. It posts farm-ready, gold and level events unless tracking is active. A missing required
 * field such as name or credits throws, which is logged and marks the response invalid, possibly
 * after some state was already applied.
 */
package app.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.events.FarmReadyEvent;
import events.GoldChangedEvent;
import app.events.LevelUpEvent;
import app.farm.model.AlertItem;
import app.farm.model.ConfigValue;
import app.farm.model.PendingAction;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

/*
    This class handles the response from the server
    with the latest update of the player's farm.
 */
public class GetFarmResponse extends ApiResponse {

    public GetFarmResponse(Response callback) {

        super(RequestAction.GET_FARM, callback);
    }

    @Override
    public void process() {

        ResponseBody r = response.body();

        try {

            String bodyText = r.string();
            JSONObject o = new JSONObject(bodyText);
            body = o.toString(8);
            JSONObject f = o.getJSONObject("farm");

            boolean playing = f.getBoolean("playing");
            boolean localPlaying = AppPrefs.PlayerState.isPlayerState(null);
            if (playing != localPlaying) {
                AppPrefs.PlayerState.setPlayerState(null, playing);
            }

            int companyId;

            // Each nullable field falls back to 0, false, null or an empty string. isNull also
            // covers absent keys, so only a present value of the wrong type throws.
            String countryCode = (f.isNull("countrycode") ? null : f.getString("countrycode"));
            int assets = (f.isNull("assets") ? 0 : f.getInt("assets"));
            int cash = (f.isNull("cash") ? 0 : f.getInt("cash"));
            int rank = (f.isNull("rank") ? 0 : f.getInt("rank"));
            int plotCost = (f.isNull("nextplot_cost") ? 0 : f.getInt("nextplot_cost"));
            int fert = (f.isNull("next_fertilizer") ? 0 : f.getInt("next_fertilizer"));
            long turboFreeze = (f.isNull("turbo_freezer") ? 0 : f.getLong("turbo_freezer"));
            boolean food = (f.isNull("chicken") ? false : f.getBoolean("chicken"));
            int creditCount = (f.isNull("credits_min") ? 0 : f.getInt("credits_min"));
            int harvestExpiry = (f.isNull("report_expire_in") ? 0 : f.getInt("report_expire_in"));
            boolean influence = (f.isNull("influence") ? false : f.getBoolean("influence"));
            boolean premium = (f.isNull("premium") ? false : f.getBoolean("premium"));
            int spinCount = (f.isNull("wheel_spins") ? 0 : f.getInt("wheel_spins"));
            int tokenCount = (f.isNull("wheel_spin_tokens") ? 0 : f.getInt("wheel_spin_tokens"));
            int level = (f.isNull("level") ? 0 : f.getInt("level"));
            int levelPoints = (f.isNull("level_points") ? 0 : f.getInt("level_points"));
            int levelRemain = (f.isNull("level_remain") ? 0 : f.getInt("level_remain"));
            int levelNext = (f.isNull("level_next") ? 0 : f.getInt("level_next"));
            int senderBadge = (f.isNull("badge") ? 0 : f.getInt("badge"));
            int tutStage = (f.isNull("tutstage") ? 0 : f.getInt("tutstage"));
            String picture = (f.isNull("picture") ? "" : f.getString("picture"));

            FarmState fs = CyteTecApplication.getSession().farm;
            fs.restoreState(f.getString("name"), picture, countryCode, rank, cash, assets,
                    f.optInt("debt", 0), f.getInt("credits"), creditCount, plotCost, fert,
                    influence, premium, f.optInt("team", 0), f.optInt("market_factor", 0),
                    f.optInt("league", 0),f.optInt("next_interest", 0), f.optInt("high_score", 0),
                    f.optInt("flags", 0), f.optInt("autosell", 0), f.optBoolean("autoplot", false),
                    f.optBoolean("autotrade", false), f.optLong("end_in", 0l), f.optInt("chests", 0),
                    f.optInt("trading", 0),f.optInt("fastforward", 0));
            fs.setCounters(level, levelPoints, levelRemain, levelNext, senderBadge, tutStage);
            fs.setChicken(food);
            fs.setTokenState(tokenCount, spinCount);
            fs.setBoost(f.optInt("boost_until", 0), f.optInt("boost_speed", 0), f.optInt("boost_in", -1), f.optInt("boost_free", 0));

            // The relative expiry becomes an absolute time: 3600 at a current time of 1,000,000
            // seconds gives 1,003,600. Zero or a negative value leaves the stored expiry
            // unchanged.
            if (harvestExpiry > 0) {
                fs.setReportExpiry((System.currentTimeMillis() / 1000) + harvestExpiry);
            }

            if (o.has("raffle") && !o.isNull("raffle")) {

                JSONArray a = o.optJSONArray("raffle");
                int[] actions = new int[a.length()];

                for (int i=0; i<a.length(); i++) {
                    actions[i] = a.optInt(i);
                }

                // A raffle array with fewer than three entries is ignored, and entries after the
                // third are not used.
                if (actions.length >= 3){
                    fs.setRaffle(actions[0],actions[1],actions[2]);
                }
            }

            if (o.has("company") && ! o.isNull("company")) {

                JSONObject c = o.getJSONObject("company");
                companyId = c.getInt("company");

            } else {

                // An absent or null company counts as id 0, so leaving a company also differs from
                // a stored nonzero id and triggers the refresh.
                companyId = 0;
            }

            // Refresh the company when it differs from the stored one
            if (companyId != AppPrefs.CompanyId.getCompanyId(null)) {

                RestClient.getInstance().send(new GetCompanyRequest());
            }

            if (turboFreeze > 0) {


                // The freezer end is the current time plus the server's remaining seconds plus
                // two. With 60 seconds left at a current time of 1,000,000, the end is 1,000,062.
                long seconds = (System.currentTimeMillis() / 1000) + turboFreeze + 2;
                fs.setTurboFreezerEnd(seconds);
            }

            if (!f.isNull("special")) {

                JSONObject special = f.getJSONObject("special");
                int expire = special.getInt("expire_in");
                // The offer deadline is set 300 seconds before the server's expiry: expire_in 1000
                // becomes 700, so the deadline is now plus 700.
                expire -= 300;
                long troveTime = (System.currentTimeMillis() / 1000) + expire;
                fs.setSpecialOffer(troveTime, special.getInt("bonus"));

                // A type 8 alert is created only while time remains and no alert of that type is
                // active, so the same offer does not get a second alert.
                if (expire > 0 && Database.AlertStore.getActiveCount(8) == 0) {

                    AlertItem chest = new AlertItem(troveTime, expire,
                            8, special.getInt("bonus"), false);
                    chest.notifyIfUnread();
                }
            }

            // Flag 16 is the marker set after a payment. The starter-pack alert fires only for
            // players without that flag, whose last alert is more than 432000 seconds old and who
            // hold fewer than 30 eggs.
            boolean payment_made = PendingAction.hasFlags(16L);
            long last_alert = AppPrefs.StarterPack.getStarterPackAlert(null);
            long max_delay = 432000L;     // every 5 days
            long alert_delay = System.currentTimeMillis() / 1000 - max_delay;

            if (!payment_made && last_alert < alert_delay && fs.getTotalEggs(null) < 30) {

                // The alert time is stored before the alert is built, so the five-day gap is
                // counted from this moment.
                AppPrefs.StarterPack.setStarterPackAlert(null, System.currentTimeMillis() / 1000);

                long duration = 172800L;    // default 2 days
                // A configured duration replaces the two-day default of 172800 seconds.
                if (ConfigValue.hasConfig("starter_pack_alert_duration")) {
                    duration = ConfigValue.getConfigValue("starter_pack_alert_duration");
                }

                long expiry = (System.currentTimeMillis() / 1000);
                AlertItem pack = new AlertItem(expiry + duration, duration, 9, 0, false);
                pack.notifyIfUnread();
            }

            if (f.optBoolean("reports", false)) {

                // Existing type 20 alerts are deleted first, so only one report alert remains. Its
                // remaining time is the stored game-state local time minus StringUtils.now().
                Database.AlertStore.deleteType(20);
                long ts = AppPrefs.GameStateLocalTime.getGameStateLocalTime(null);

                AlertItem update = new AlertItem(ts, ts - StringUtils.now(), 20, 0, false);
                update.notifyIfUnread();
            }

            // While tracking is active these events are not posted, so listeners are not refreshed
            // in that mode.
            if (!CyteTecApplication.isTracking()) {
                de.greenrobot.event.EventBus.getDefault().post(new FarmReadyEvent());
                de.greenrobot.event.EventBus.getDefault().post(new GoldChangedEvent());
                de.greenrobot.event.EventBus.getDefault().post(new LevelUpEvent());
            }

        } catch (Exception e) {

            Log.e(TAG, "Error in the Get Farm response: [status=" + response.code() + "]", e);
            invalid = true;
        }
    }

}
