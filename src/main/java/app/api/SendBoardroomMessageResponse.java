package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.http.ApiCallback;

/**
 * Parses nothing. The response body is not read.
 */
public class SendBoardroomMessageResponse extends ApiResponse {

    public SendBoardroomMessageResponse(ApiCallback callback) {

        super(RequestAction.SEND_BOARDROOM_MESSAGE, callback);
    }

    @Override
    public void process() {}
}
