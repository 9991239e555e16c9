/*
 * Sends a POST that buys the given plot and reacts to the outcome on the client. On failure it
 * re-fetches the farm and the plots before the base failure handling runs. On success it shows a
 * lasting toast and posts a company-changed event.
 */
package app.api;

import android.widget.Toast;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.events.CompanyChangedEvent2;
import events.ToastEvent;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * BuyPlotRequest is a request to buy a new plot
 */
public class BuyPlotRequest extends ApiRequest {

    public BuyPlotRequest(int plot) {
        // The plot number travels only in the query string, so prepareBody leaves the body unset;
        // for plot 4 the path is "/buy?plot=4".
        super(RequestAction.BUY_PLOT, HttpMethod.POST, "/buy?plot=" + plot, false, true);
    }

    @Override
    public String getErrorMessage(int httpStatus) {
        // Status 424 maps to the insufficient-funds text; every other status falls through to the
        // base message.
        if (httpStatus == 424)
            return CyteTecApplication.getAppContext().getString(R.string.insufficient_funds);
        else
            return super.getErrorMessage(httpStatus);
    }

    @Override
    public void onFailed(int status) {
        // Both refreshes are sent before super.onFailed runs.
        CyteTecApplication.getSession().requestFarm();
        RestClient.getInstance().send(new GetPlotsRequest());

        super.onFailed(status);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // Plot successfully bought
        EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.plot_successfully_bought), Toast.LENGTH_LONG));
        // postSticky above keeps the toast for subscribers that register later; this plain post
        // reaches only the subscribers registered now.
        EventBus.getDefault().post(new CompanyChangedEvent2());
    }

    @Override
    public void prepareBody() {
    }
}
