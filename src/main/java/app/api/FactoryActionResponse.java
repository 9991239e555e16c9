/*
 * Response for a factory action; process does nothing, so follow-up refreshes come from
 * FactoryActionRequest.onSuccess.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class FactoryActionResponse extends ApiResponse {

    public FactoryActionResponse(Response callback)
    {
        super(RequestAction.FACTORY_ACTION, callback);
    }

    @Override
    public void process() {
        // Nothing to do
    }
}
