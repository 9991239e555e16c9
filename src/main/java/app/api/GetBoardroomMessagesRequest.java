/*
 * Builds a GET for company chat messages with no body, passing the starting message id and the
 * count as query parameters.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetBoardroomMessagesRequest extends ApiRequest {
    public GetBoardroomMessagesRequest(long startId, int count) {
        super(RequestAction.GET_BOARDROOM_MESSAGES, HttpMethod.GET, "/company/chat?messageid=" + startId + "&count=" + count, false, true);
    }

    @Override
    public void prepareBody() {
    }
}
