package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import za.co.callevik.cytetec.CyteTecApplication;

/*
    This request wraps around the GET farm API that returns the latest
    version of the player's farm.
 */
public class GetFarmRequest extends ApiRequest {

    @Override
    public void prepareBody() {
    }

    public GetFarmRequest() {

        super(RequestAction.GET_FARM, HttpMethod.GET, "/farm", false, true);
    }

    /**
     * Session state is refreshed after the base handling on success and on failure alike.
     */
    @Override
    public void onSuccess() {

        super.onSuccess();
        CyteTecApplication.getSession().clearFarmRequest();
    }

    @Override
    public void onFailed(int status) {

        super.onFailed(status);
        CyteTecApplication.getSession().clearFarmRequest();
    }
}
