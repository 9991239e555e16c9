/*
 * Posts a numeric factory action and its value to the company factory endpoint, then reacts to the
 * outcome. prepareBody serializes the two fields as JSON, and getErrorMessage maps status codes to
 * messages, with 403 depending on the action. onFailed re-fetches the company, and also the market
 * on 424, then reports the failure to the server log. onSuccess sends refreshes and posts events
 * and toasts chosen by the action code, or only fetches the company when none is loaded in the
 * session.
 */
package app.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.CompanyChangedEvent;
import app.events.StockTradeEvent;
import events.ToastEvent;
import app.farm.model.Company;
import okhttp3.RequestBody;

public class FactoryActionRequest extends ApiRequest {

    /**
     * Action code; it picks the 403 message and the branch taken in onSuccess.
     */
    private int action;
    /**
     * Filled from the constructor's state parameter and sent as "value"; for action 9 it is also
     * the amount passed to spendBrokerage on success.
     */
    private int value;

    @Override
    public void prepareBody() {

        try {

            JSONObject obj = new JSONObject();

            obj.put("action", action);
            obj.put("value", value);

            body = obj.toString(8);
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);

        } catch (Exception e) {
            // The exception is reported and logged but not rethrown, and requestBody is not
            // assigned on this path.
            CrashReporter.recordNonFatal("FactoryActionRequest", "action="+action+", value="+value);
            Log.e(TAG, "Error in setting body of FactoryActionRequest");
        }
    }

    @Override
    public String getErrorMessage(int status) {
        if (status == 409) {
            return CyteTecApplication.getAppContext().getString(R.string.vote_already_exist_error);
        }
        else if (status == 410) {
            return CyteTecApplication.getAppContext().getString(R.string.not_during_strike);
        }
        else if (status == 413) {
            return CyteTecApplication.getAppContext().getString(R.string.max_factory_stock_error);
        }
        else if (status == 415) {
            return CyteTecApplication.getAppContext().getString(R.string.trigger_crop_unavailable);
        }
        else if (status == 403) {
            // A 403 means something different for action 6 than for every other action, e.g.
            // action 6 gets the no-trigger text while action 3 gets the no-strikes text.
            if (action == 6) {
                return CyteTecApplication.getAppContext().getString(R.string.no_trigger);
            }
            else {
                return CyteTecApplication.getAppContext().getString(R.string.no_strikes);
            }
        }
        else if (status == 416) {
            return CyteTecApplication.getAppContext().getString(R.string.invalid_time);
        }
        else if (status == 411) {
            return CyteTecApplication.getAppContext().getString(R.string.require_factories);
        }
        else if (status == 424) {
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_funds);
        }
        else if (status == 431) {
            return CyteTecApplication.getAppContext().getString(R.string.company_only_exec);
        }
        else {
            return super.getErrorMessage(status);
        }
    }

    public FactoryActionRequest(int action, int state)
    {
        super(RequestAction.FACTORY_ACTION, HttpMethod.POST, "/company/factory", true, true);

        this.action = action;
        this.value = state;
    }

    @Override
    public void onFailed(int status) {

        // Every failure re-fetches the company so the session's company data is reloaded from the
        // server.
        RestClient.getInstance().send(new GetCompanyRequest());

        if (status == 424) {

            // Insufficient funds
            RestClient.getInstance().send(new GetMarketRequest());
        }

        // Log failure to server
        String errMsg = String.format(Locale.US, "Factory Action failed Status=%d, Action=%d, Value=%d", status, action, value);
        // The failure also goes to the server through LogMessageRequest, e.g. status 424 on action
        // 9 with value 50 logs "Factory Action failed Status=424, Action=9, Value=50".
        RestClient.getInstance().send(new LogMessageRequest(errMsg));

        super.onFailed(status);
    }

    @Override
    public void onSuccess() {

        Context ctx = CyteTecApplication.getAppContext();
        Company company = CyteTecApplication.getSession().company;

        // With no company loaded, all action-specific updates and super.onSuccess are skipped and
        // only a company fetch is sent.
        if (company == null) {
            RestClient.getInstance().send(new GetCompanyRequest());
            return;
        }

        // Actions 1, 2, 6 and 7 are all treated as votes: company votes are reloaded and the toast
        // is posted sticky, so the bus keeps it for subscribers that register later.
        if (action == 1 || action == 2 || action == 6 || action == 7) {
            RestClient.getInstance().send(new GetCompanyVotesRequest());
            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(ctx.getString(R.string.vote_create_success), Toast.LENGTH_LONG));

            // Action 6 also refreshes the market
            if (action == 6) {
                RestClient.getInstance().send(new GetMarketRequest());
            }

        }
        else if (action == 3) {

            // Buy stock
            de.greenrobot.event.EventBus.getDefault().post(new StockTradeEvent());
            // Actions 3, 4 and 5 each post a StockTradeEvent and differ only in their toast text.
            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(ctx.getString(R.string.stock_bought_success), Toast.LENGTH_LONG));
        }
        else  if (action == 4) {

            // Sell factory product
            de.greenrobot.event.EventBus.getDefault().post(new StockTradeEvent());
            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(ctx.getString(R.string.sold_product_success), Toast.LENGTH_LONG));
        }
        else if (action == 5) {

            // Sell factory stock
            de.greenrobot.event.EventBus.getDefault().post(new StockTradeEvent());
            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(ctx.getString(R.string.sell_stock_success), Toast.LENGTH_LONG));
        }
        else if (action == 9) {

            // Transfer money
            company.spendBrokerage(value);
            // Action 9 adjusts the local company right away with value and posts
            // CompanyChangedEvent, without waiting for a company fetch.
            de.greenrobot.event.EventBus.getDefault().post(new CompanyChangedEvent());
            de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(ctx.getString(R.string.money_transferred), Toast.LENGTH_LONG));
        }

        // Codes without a branch, such as 8, reach the base success handling with no local update.
        super.onSuccess();
    }
}
