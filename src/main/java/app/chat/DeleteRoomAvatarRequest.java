/*
 * Removes a room's picture with DELETE /chatroom/{roomId}/picture and no body, then mirrors the
 * change in the local store.
 */
package app.chat;

import android.widget.Toast;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import app.farm.model.Room;
import app.realm.migrations.Database;
import events.RoomActivatedEvent;
import events.ToastEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class DeleteRoomAvatarRequest extends ApiRequest {

    private long roomId;

    public DeleteRoomAvatarRequest(long roomId) {

        super(RequestAction.DELETE_ROOM_AVATAR, HttpMethod.DELETE, "/chatroom/" + roomId + "/picture", false, true);
        this.roomId = roomId;
    }

    @Override
    public void prepareBody() {

    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // Only a room already in the local store gets its picture cleared and saved.
        // RoomActivatedEvent and the sticky success toast are posted even when the room is not
        // stored.
        Room room = Database.ChatRoomStore.get(roomId);

        if(room != null){

            room.setPicture(null);
            Database.ChatRoomStore.save(room);
        }

        EventBus.getDefault().post(new RoomActivatedEvent());
        EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.room_avatar_successfully_deleted), Toast.LENGTH_LONG));
    }

}
