/*
 * Leaves a room with POST /chatroom/{roomId}/leave and no body. On success it drops the stored
 * room, resets the saved current room id to 0 and posts RoomActivatedEvent. All of this happens
 * before the base success handling, so subscribers already see the room removed.
 */
package app.chat;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import events.RoomActivatedEvent;
import de.greenrobot.event.EventBus;

public class LeaveChatRoomRequest extends ApiRequest {

    private long roomId;

    public LeaveChatRoomRequest(long roomId) {
        super(RequestAction.CHAT_LEAVE_ROOM, HttpMethod.POST, "/chatroom/" + roomId + "/leave", false, true);
        this.roomId = roomId;
    }

    @Override
    public void prepareBody() {

    }

    @Override
    public void onSuccess() {

        Database.ChatRoomStore.delete(roomId);
        AppPrefs.ChatRoom.setChatRoomId(null, 0L);
        EventBus.getDefault().post(new RoomActivatedEvent());

        super.onSuccess();
    }
}
