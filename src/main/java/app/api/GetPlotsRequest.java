/*
 * Requests the current plots with a bodiless GET and settles the plot-request bookkeeping on
 * either outcome. Both paths clear the session's pending plot requests and post a manager-expired
 * event while tracking is off. Success also checks the tutorial step and posts a plots-loaded
 * event.
 */
package app.api;

import de.greenrobot.event.EventBus;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import events.ManagerExpiredEvent;
import app.events.PlotsLoadedEvent;
import app.farm.model.Tutorial;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * GetPlotsRequest is a request for the latest plot states
 */
public class GetPlotsRequest extends ApiRequest {

    public GetPlotsRequest() {
        super(RequestAction.GET_PLOTS, HttpMethod.GET, "/plots", false, true);
    }

    @Override
    public void onFailed(int status) {
        super.onFailed(status);

        if (! CyteTecApplication.isTracking())
            EventBus.getDefault().post(new ManagerExpiredEvent());
        CyteTecApplication.getSession().clearPlotRequests();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // On success the clearing happens before the tracking check; on failure it happens after.
        CyteTecApplication.getSession().clearPlotRequests();

        if (! CyteTecApplication.isTracking())
            EventBus.getDefault().post(new ManagerExpiredEvent());

        int currentStep = Tutorial.getCurrentStep(CyteTecApplication.getAppContext());
        // Only steps 6 through 27 inclusive call tryAdvance with 3; step 5 or step 28 does not.
        if (currentStep >= 6 && currentStep <= 27)
            Tutorial.tryAdvance(null, 3);

        EventBus.getDefault().post(new PlotsLoadedEvent());
    }

    @Override
    public void prepareBody() {
    }
}
