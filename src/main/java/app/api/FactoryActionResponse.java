package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Only the status matters for factory actions. The body is not read.
 */
public class FactoryActionResponse extends ApiResponse {

    public FactoryActionResponse(ApiCallback callback)
    {
        super(RequestAction.FACTORY_ACTION, callback);
    }

    @Override
    public void process() {
        // Nothing to do
    }
}
