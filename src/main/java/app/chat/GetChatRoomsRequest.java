/*
 * Builds the GET for the room list and turns the flag into the query: true gives
 * /chatrooms?active=1 and false gives active=0.
 */
package app.chat;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

public class GetChatRoomsRequest extends ApiRequest {

    private boolean active;

    public GetChatRoomsRequest(boolean active) {

        super(RequestAction.GET_CHAT_ROOMS, HttpMethod.GET, "/chatrooms?active=" + (active ? "1" : "0"), false, true);
        this.active = active;
    }

    @Override
    public void prepareBody() {

    }

    public boolean isActive() {
        return active;
    }
}
