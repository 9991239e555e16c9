/*
 * Sends an action and a value for one plot as a JSON POST to /plot/ plus the plot id. The plot is
 * locked when the request is built and unlocked on success or failure. Success charges the farm
 * according to the action; failure maps 412 and 424 to messages and either reloads the plot or
 * saves the session.
 */
package app.api;

import android.util.Log;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import app.events.BalanceChangedEvent;
import app.events.PlotChangedEvent;
import app.farm.model.Fertilizer;
import app.farm.model.ScoreEntry;
import app.farm.model.Tutorial;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import okhttp3.RequestBody;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpdatePlotRequest extends ApiRequest {

    private int plotId;
    private int action;
    private int value;
    /**
     * Read only when the action is 5, as the amount charged for the fertilizer.
     */
    private int cost;

    public UpdatePlotRequest(int plotId, int action, int value, int cost) {

        super(RequestAction.UPDATE_PLOT, HttpMethod.POST, "/plot/" + plotId, true, true);

        this.plotId = plotId;
        this.action = action;
        this.value = value;
        this.cost = cost;

        // block the plot panel while this request is running
        Plot.alertPlot(plotId, true);
    }

    @Override
    public String getErrorMessage(int statusCode) {

        if (statusCode == 412) {

            return CyteTecApplication.getAppContext().getString(R.string.out_of_sync);

        } else if (statusCode == 424) {

            // With 424, actions 8 and 3 report insufficient credits and every other action reports
            // insufficient cash.
            if (action == 8 ||
                    action == 3) {

                return CyteTecApplication.getAppContext().getString(R.string.insufficient_credits);

            } else {

                return CyteTecApplication.getAppContext().getString(R.string.insufficient_cash);
            }
        }

        return super.getErrorMessage(statusCode);
    }

    @Override
    public void onFailed(int statusCode) {

        super.onFailed(statusCode);

        // Unlocking runs after the inherited failure handling, whatever the status.
        unlockPlot();

        if (statusCode == 412) {

            // A 412 reloads this plot through the session, a 424 only saves the session, and other
            // statuses just unlock.
            CyteTecApplication.getSession().requestPlots(plotId);

        } else if (statusCode == 424) {

            CyteTecApplication.getSession().save();
        }
    }

    @Override
    public void onSuccess() {

        super.onSuccess();

        unlockPlot();

        // Action 5 charges for the fertilizer whose id is value. With a cash cost, cost is taken
        // as cash, e.g. cost 40 calls addCash(-40); otherwise, with an egg cost and a positive
        // cost, a ScoreEntry stamped in seconds is saved and cost is spent with false. An unknown
        // fertilizer skips the charge and the event but still saves the session.
        if (action == 5) {

            Fertilizer fert = Database.FertilizerStore.get(value);

            if (fert != null) {

                if (fert.getCashCost() > 0) {

                    FarmState farmState = CyteTecApplication.getSession().farm;
                    farmState.addCash(cost * -1);

                } else {

                    if (fert.getEggCost() > 0 && cost > 0) {

                        ScoreEntry chartEntry = new ScoreEntry(System.currentTimeMillis() / 1000L, cost);
                        Database.FertilizerHistoryStore.save(chartEntry);

                        FarmState farmState = CyteTecApplication.getSession().farm;
                        farmState.spendCurrency(cost, false);
                    }
                }

                EventBus.getDefault().post(new BalanceChangedEvent());
            }

            // update the session.
            CyteTecApplication.getSession().save();

        } else if (action == 3) {

            // Action 3 spends a fixed 5 and action 8 a fixed 2, both with false, whatever cost was
            // given.
            FarmState farmState = CyteTecApplication.getSession().farm;
            farmState.spendCurrency(5, false);

            CyteTecApplication.getSession().save();

        } else if (action == 8) {

            FarmState farmState = CyteTecApplication.getSession().farm;
            farmState.spendCurrency(2, false);

            CyteTecApplication.getSession().save();

        } else if (action == 6) {

            // Action 6 only posts a PlotChangedEvent and does not save the session.
            EventBus.getDefault().post(new PlotChangedEvent());
        }

        // check if we advance in tutorial
        Tutorial.tryAdvance(null, 3);
    }

    public int getPlotId() {

        return plotId;
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject req = new JSONObject();
            req.put("action", action);

            // For action 6 a value of 0 is put as a null Object in place of the number; every
            // other case puts the value as given.
            if (action == 6) {

                if (value == 0) {

                    req.put("value", (Object) null);

                } else {

                    req.put("value", value);
                }

            } else {

                req.put("value", value);
            }

            this.body = req.toString(8);
            this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, this.body);

        } catch (Exception e) {

            // If building the body fails, requestBody stays unset and the action, value and plot
            // id are recorded as a non-fatal crash.
            CrashReporter.recordNonFatal("UpdatePlotRequest", "action=" + this.action
                    + ", value=" + this.value + ", plotid=" + this.plotId);
            Log.e(TAG, "Error in setting body of Update Plot request");
        }
    }

    private void unlockPlot() {

        // unblock the plot
        Plot.alertPlot(plotId, false);
    }
}
