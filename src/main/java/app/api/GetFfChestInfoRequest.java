/*
 * Requests the chest state with a GET to /ff/chest; the request has no body.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetFfChestInfoRequest extends ApiRequest {

    public GetFfChestInfoRequest() {

        super(RequestAction.GET_FF_CHEST_INFO, HttpMethod.GET, "/ff/chest", false, true);
    }

    @Override
    public void prepareBody() {}
}
