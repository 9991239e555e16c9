/*
 * Reply to a company broadcast; process reads nothing, as the request's own success handling saves
 * the message.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class SendCompanyMessageResponse extends ApiResponse {

    public SendCompanyMessageResponse(Response listener) {
        super(RequestAction.SEND_COMPANY_MESSAGE, listener);
    }

    @Override
    public void process() {
        // no processing
    }

}
