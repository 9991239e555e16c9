/*
 * Posts a numbered plot action and its value to the plots endpoint, then applies the matching farm
 * changes once the server accepts it. The constructor stores action, value and a cash amount, and
 * for action 5 it flags plots at once. prepareBody sends only action and value. onFailed refreshes
 * the whole session or re-fetches the plots. onSuccess spends currency, changes farm settings and
 * posts events by action, then refreshes for actions 2 and 5 and tries a tutorial advance.
 */
package app.api;

import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.AutoSellChangedEvent;
import app.events.BalanceChangedEvent;
import app.events.FarmUpgradeEvent;
import app.events.PlotChangedEvent;
import events.ToastEvent;
import app.farm.model.ConfigValue;
import app.farm.model.Fertilizer;
import app.farm.model.ScoreEntry;
import app.farm.model.Tutorial;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.RequestBody;
import app.realm.migrations.Database;

public class UpdatePlotsRequest extends ApiRequest {

    /**
     * Action code set by the caller; it drives the body shape, the flagging in the constructor,
     * the refresh on failure and every branch of onSuccess.
     */
    private int action;
    private int value;
    /**
     * Client-side amount that is never put in the body; only the action 5 branch of onSuccess
     * reads it.
     */
    private int cash;

    @Override
    public void prepareBody() {

        try {

            JSONObject obj = new JSONObject();

            obj.put("action", action);

            // Action 7, and action 6 without a value, send a null value
            if (action == 7 || (action == 6 && value == 0)) {
                // Passing a Java null to org.json put removes the key, so in these cases the body
                // carries only action, e.g. action 6 with value 0 sends {"action":6} while value 3
                // sends both keys.
                obj.put("value", null);
            }
            else {
                obj.put("value", value);
            }

            body = obj.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            CrashReporter.recordNonFatal("UpdatePlotsRequest", "action="+action+", value="+value);
            Log.e(TAG, "Error in setting body of Update Plots request");
        }
    }

    @Override
    public String getErrorMessage(int status) {

        if (status == 424) {
            // The resource text is returned directly; no arguments are filled in.
            String format = CyteTecApplication.getAppContext().getString(R.string.failed_to_complete_insufficient_cash);
            return format;

        } else {
            return super.getErrorMessage(status);
        }
    }

    public UpdatePlotsRequest(int action, int state, int cash)
    {
        super(RequestAction.UPDATE_PLOTS, HttpMethod.POST, "/plots", true, true);

        this.action = action;
        this.value = state;
        this.cash = cash;

        // Flag plots in state 3 that have no yield yet
        if (action == 5) {

            // This runs at construction, so plots are flagged whether or not the server later
            // accepts the action; a null plot list skips it.
            List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();

            if (plots != null) {
                for (int i = 0; i < plots.size(); i++) {
                    Plot plot = plots.get(i);

                    // The test is state 3 together with a fertilizer value of 0, and each match is
                    // alerted by its plot number.
                    if (plot.getState() == 3 && plot.getFertilizer() == 0) {
                        Plot.alertPlot(plot.getPlotNumber(), true);
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(int status) {
        super.onFailed(status);

        // Actions 11 to 14 change farm-wide settings and get a full session refresh on failure;
        // every other action only re-fetches the plots.
        int pos = action;
        switch (pos) {
            case 11:
            case 12:
            case 13:
            case 14:
                CyteTecApplication.getSession().refresh();
                break;
            default:
                RestClient.getInstance().send(new GetPlotsRequest());
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Base success handling runs before any local change here, whereas FactoryActionRequest
        // calls it last.
        super.onSuccess();

        // Fertilizer applied
        if (action == 5) {

            // For action 5, value is the fertilizer id; if it is not in the local store, no cash
            // changes and no BalanceChangedEvent is posted, but the refresh further down still
            // runs.
            Fertilizer fertilizer = Database.fertilizerStore.get(value);

            if (fertilizer != null) {

                // A fertilizer with a duration lowers the farm's cash by its cost, e.g. cash 3 gives
                // addCash(-3). One with only a yield records and spends cash, but only when
                // cash is above 0.
                if (fertilizer.getCashCost() > 0) {

                    CyteTecApplication.getSession().farm.addCash(cash * -1);
                }
                else if (fertilizer.getEggCost() > 0 && cash > 0) {

                    // Save history in db
                    long ts = System.currentTimeMillis() / 1000l;
                    // The timestamp is in whole seconds, e.g. 12,345 ms becomes 12.
                    ScoreEntry score = new ScoreEntry(ts, cash);
                    Database.fertilizerHistoryStore.save(score);

                    // Spend money
                    CyteTecApplication.getSession().farm.spendCurrency(cash, false);
                }

                de.greenrobot.event.EventBus.getDefault().post(new BalanceChangedEvent());
            }
        }
        else if (action == 9) {

            // Upgrade plots
            CyteTecApplication.getSession().farm.setNextFertilizer(value);
            // The session refresh is requested before FarmUpgradeEvent is posted; action 10
            // follows the same order with level 0.
            CyteTecApplication.getSession().refresh();

            de.greenrobot.event.EventBus.getDefault().post(new FarmUpgradeEvent());
        }
        else if (action == 7) {
            // Action 7 always spends 2, whatever value or cash hold.
            CyteTecApplication.getSession().farm.spendCurrency(2, false);
        }
        else if (action == 10) {

            // Reset plots
            CyteTecApplication.getSession().farm.setNextFertilizer(0);
            CyteTecApplication.getSession().refresh();

            de.greenrobot.event.EventBus.getDefault().post(new FarmUpgradeEvent());
            de.greenrobot.event.EventBus.getDefault().post(new PlotChangedEvent());

            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.plots_reset), Toast.LENGTH_LONG));
        }
        else if (action ==6) {

            de.greenrobot.event.EventBus.getDefault().post(new PlotChangedEvent());
        }
        else if (action == 11) {

            FarmState state = CyteTecApplication.getSession().farm;
            state.setAutoSellCrop(value);

            // Spend cash
            int cost = (int)ConfigValue.getConfigValue("auto_sell_credits");
            state.spendCurrency(cost, false);

            de.greenrobot.event.EventBus.getDefault().post(new AutoSellChangedEvent());
        }
        else if (action == 12) {

            // Auto-watering
            FarmState state = CyteTecApplication.getSession().farm;

            // Every plot is set with setAutoSell(true), but unlike action 11 no
            // AutoSellChangedEvent is posted.
            for (Plot plot : state.getPlots()) {
                plot.setAutoSell(true);
            }

            // Spend cash
            int cost = (int)ConfigValue.getConfigValue("auto_sell_credits");
            state.spendCurrency(cost, false);
        }
        else if (action == 13) {

            // Value 1 clears the auto-sell crop and posts AutoSellChangedEvent, value 2 sets every
            // plot's auto-sell flag to false, and any other value changes nothing locally.
            if (value == 1) {

                // Turn off auto-sell
                CyteTecApplication.getSession().farm.setAutoSellCrop(0);
                de.greenrobot.event.EventBus.getDefault().post(new AutoSellChangedEvent());
            }
            else if (value == 2) {

                // Turn off auto-water
                for (Plot p : CyteTecApplication.getSession().farm.getPlots()) {
                    p.setAutoSell(false);
                }
            }
        }
        else if (action == 14) {

            // Only 0 and 1 change auto-plot; any other value leaves it as it was.
            if (value == 0) {
                CyteTecApplication.getSession().farm.setAutoPlot(false);
            }
            else if (value == 1) {
                CyteTecApplication.getSession().farm.setAutoPlot(true);
            }
        }
        else if (action == 3) {

            // This local cash hides the field; the cost scales with plot count, e.g. 6 plots cost
            // 30 here and 12 for action 8.
            int cash = 5 * CyteTecApplication.getSession().farm.getPlotCount();
            CyteTecApplication.getSession().farm.spendCurrency(cash, false);
            CyteTecApplication.getSession().refresh();

        }
        else if (action == 8) {

            int cash = 2 * CyteTecApplication.getSession().farm.getPlotCount();
            CyteTecApplication.getSession().farm.spendCurrency(cash, false);
            CyteTecApplication.getSession().refresh();
        }

        // Runs after the action's own branch, so action 5 refreshes even when the fertilizer
        // lookup found nothing.
        if (action == 2 || action == 5) {
            CyteTecApplication.getSession().refresh();
        }

        // Every successful plot action, whatever its code, ends by trying tutorial step 3.
        Tutorial.tryAdvance(null, 3);
    }
}
