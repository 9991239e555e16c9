/*
 * Response for the boardroom message; process reads nothing from the reply body and sets no
 * fields.
 */
package app.api;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import okhttp3.Response;

public class SendBoardroomMessageResponse extends ApiResponse {

    public SendBoardroomMessageResponse(Response callback) {

        super(RequestAction.SEND_BOARDROOM_MESSAGE, callback);
    }

    @Override
    public void process() {}
}
