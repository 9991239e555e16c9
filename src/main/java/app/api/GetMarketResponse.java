/*
 * Applies a market reply to the session's crop manager. It sets the next demand vote, per-crop
 * prices and demand, stockpile quantities, open trades and any upcoming disaster. Alerts for the
 * demand vote and the disaster are notified only when not already stored. Once all crops are
 * updated, demand ranks are recomputed, the last market update time is stamped, and change events
 * are posted unless tracking is on. A parse failure stops at that point, logs the status and marks
 * the response invalid, so earlier updates stay applied.
 */
package app.api;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.CompanyChangedEvent2;
import app.events.FarmChangedEvent;
import app.farm.model.AlertItem;
import app.farm.model.ProductLicense;
import app.farm.model.Slot;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.cytetec.StringUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

public class GetMarketResponse extends ApiResponse {
    public GetMarketResponse(Response callback) {
        super(RequestAction.GET_MARKET, callback);
    }

    @Override
    public void process()
    {
        ResponseBody res = response.body();

        try
        {
            String content = res.string();
            JSONObject result = new JSONObject(content);

            body = result.toString(8);

            CropManager cropManager = CyteTecApplication.getSession().cropManager;

            if(result.has("nextdemand") && !result.isNull("nextdemand")) {
                JSONObject demand = result.getJSONObject("nextdemand");
                // The next demand is set before the alert below because that alert reads the
                // demand type back from the manager; without a next demand, all three values are
                // reset to 0.
                cropManager.setNextDemand(demand.getLong("at"), demand.getLong("in"),
                    demand.getInt("selection"));
                if(demand.getBoolean("vote")) {
                    // Only a demand open to voting raises an alert, and it is notified only if no
                    // equal alert is stored yet.
                    AlertItem item = new AlertItem(demand.getLong("at"), demand.getLong("in"), 2, cropManager.getNextDemandType(), false);
                    if(!Database.AlertStore.exists(item)) {
                        item.notifyIfUnread();
                    }
                }
            } else {
                cropManager.setNextDemand(0, 0, 0);
            }

            JSONArray market = result.getJSONArray("market");

            for (int i = 0; i < market.length(); i++)
            {
                JSONObject cropMarket = market.getJSONObject(i);
                CropPlot crop = cropManager.getCrop(cropMarket.getInt("crop"));

                boolean hasDemand = false;
                int demand = 0;
                int demandSellPrice = 0;
                int demandRunning = 0;
                // A null or missing demand leaves quantity, price and running at 0 and hasDemand
                // false.
                if(!cropMarket.isNull("demand")) {
                    hasDemand = true;
                    JSONObject d = cropMarket.getJSONObject("demand");
                    demand = d.getInt("quantity");
                    demandSellPrice = d.getInt("sellprice");
                    demandRunning = d.getInt("running");
                }

                // Together with the check below, a null or missing flag counts as available, and
                // only an explicit false marks the crop unavailable.
                boolean available = !cropMarket.isNull("available") && cropMarket.getBoolean("available");

                if(cropMarket.isNull("available")) {
                    available = true;
                }

                crop.setMarketState((float)cropMarket.getDouble("sellprice"),
                    (float)cropMarket.getDouble("seedprice"),
                    hasDemand,
                    demand,
                    demandSellPrice,
                    demandRunning,
                    cropMarket.getInt("bonus"),
                    available,
                    cropMarket.getInt("blocked"),
                    cropMarket.getInt("remaining"),
                    cropMarket.optLong("demandended", 0),
                    cropMarket.optInt("demandprevprice", 0));
                // Soup defaults to 0 when the key is absent.
                crop.setSoup(cropMarket.optInt("soup", 0));
            }

            // Unlike trades, the market and stockpile arrays are required; getJSONArray throws if
            // either is missing.
            JSONArray stockpile = result.getJSONArray("stockpile");

            // Update the stockpile
            for (int i = 0; i < stockpile.length(); i++)
            {
                JSONObject stockObj = stockpile.getJSONObject(i);
                int cropId = stockObj.getInt("crop");
                int quantity = stockObj.getInt("quantity");

                cropManager.getCrop(cropId).setStock(quantity);
            }

            // Process trades
            List<Slot> trades = CyteTecApplication.getSession().trades;

            // The session trade list is cleared before the check below, so a reply without trades
            // leaves it empty.
            trades.clear();

            if(!result.isNull("trades") && result.has("trades")) {
                JSONArray tr = result.getJSONArray("trades");
                for (int i = 0; i < tr.length(); i++) {
                    JSONObject tradeObj = tr.getJSONObject(i);
                    trades.add(new Slot(tradeObj.getInt("trade"), tradeObj.getInt("crop"), tradeObj.getInt("quantity"), tradeObj.getInt("cost"), tradeObj.getInt("fee"), tradeObj.getBoolean("insurance")));
                }
            }

            // Check for an upcoming disaster
            if(result.has("nextdisaster") && !result.isNull("nextdisaster")) {
                // Cancelling is offered only when purchase record 5 exists, is not expired and has
                // at least two hours left. That means its expiry must be at or after now plus 7200
                // seconds.
                ProductLicense license = Database.PurchaseStore.get(5);
                boolean cancelAvailable = (license != null && !license.isExpired() && license.getExpiryTime() >= System.currentTimeMillis() / 1000 + 2 * 3600);

                JSONObject disaster = result.getJSONObject("nextdisaster");
                AlertItem item = new AlertItem(disaster.getLong("at"), disaster.getLong("in"), 1, disaster.getInt("type"), cancelAvailable);
                if(!Database.AlertStore.exists(item)) {
                    item.notifyIfUnread();
                }
                // Set even when an equal alert is already stored, so the manager holds the latest
                // disaster; with none in the reply it is cleared.
                cropManager.setDisasterAlert(item);
            } else {
                cropManager.setDisasterAlert(null);
            }
            // Runs after every crop's demand has been set, so the ranking sees the whole market.
            cropManager.assignDemandRanks();

            CyteTecApplication.getSession().lastMarketUpdate = StringUtils.now();

            // While tracking is on, the state is still updated but no change events are posted.
            if (!CyteTecApplication.isTracking()) {
                EventBus.getDefault().post(new CompanyChangedEvent2());
                EventBus.getDefault().post(new FarmChangedEvent());
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error in the Get Market response: [status=" + response.code() + "]", ex);
            invalid = true;
        }
    }
}
