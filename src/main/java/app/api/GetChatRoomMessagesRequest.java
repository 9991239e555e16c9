/*
 * Builds a GET for one chat room's messages from a starting message id and a count passed as
 * direction. The chat-specific statuses 430, 413, 431 and 403 map to blocked, kicked,
 * permission-denied and not-a-member messages. On any failure it refetches the chat room list
 * before the base failure handling runs, so the room list reflects the server after a kick or
 * block.
 */
package app.api;

import app.chat.GetChatRoomsRequest;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/*
    This request wraps around the GET messages for a chat room API to retrieve
    current messages to be shown.
 */
public class GetChatRoomMessagesRequest extends ApiRequest {

    private final long roomId;

    public GetChatRoomMessagesRequest(long lastMessageId, int direction, long room_id) {

        // With lastMessageId 120, direction 20 and room 7, the path is
        // /chat/7?messageid=120&count=20.
        super(RequestAction.GET_CHAT_ROOM_MESSAGES, HttpMethod.GET, "/chat/" + room_id + "?messageid=" + lastMessageId + "&count=" + direction, false, true);
        this.roomId = room_id;
    }

    @Override
    public void prepareBody() {
    }

    @Override
    public String getErrorMessage(int status) {

        if (status == 430) {
            return CyteTecApplication.getAppContext().getString(R.string.user_blocked_chat);
        }

        if (status == 413) {
            return CyteTecApplication.getAppContext().getString(R.string.kicked_from_room);
        }

        if (status == 431) {
            return CyteTecApplication.getAppContext().getString(R.string.permission_denied);
        }

        if (status == 403) {
            return CyteTecApplication.getAppContext().getString(R.string.not_a_member);
        }

        return super.getErrorMessage(status);
    }

    @Override
    public void onFailed(int status) {

        RestClient.getInstance().send(new GetChatRoomsRequest(true));
        super.onFailed(status);
    }
}
