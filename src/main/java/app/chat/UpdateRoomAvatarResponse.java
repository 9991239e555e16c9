/*
 * Reads the new picture URL from the upload reply and writes it into the stored room. All of this
 * work happens in the constructor, using the room id passed by the caller, while process() stays
 * empty. On success RoomActivatedEvent is posted even if the room is not stored. A read error or a
 * missing "picture" marks the reply invalid and posts nothing.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import app.farm.model.Room;
import app.realm.migrations.Database;
import events.RoomActivatedEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;
import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UpdateRoomAvatarResponse extends ApiResponse {

    private String pictureUrl;

    public UpdateRoomAvatarResponse(Response response, long roomId) {
        super(RequestAction.UPDATE_ROOM_AVATAR, response);

        // The body is consumed here, so it cannot be read again later.
        ResponseBody httpResponse = response.body();

        try {

            String responseData = httpResponse.string();
            JSONObject json = new JSONObject(responseData);
            this.body = json.toString(8);
            pictureUrl = json.getString("picture");

            Room room = Database.ChatRoomStore.get(roomId);

            if(room != null){

                room.setPicture(pictureUrl);
                Database.ChatRoomStore.save(room);
            }

            EventBus.getDefault().post(new RoomActivatedEvent());
        }
        catch (Exception e) {

            Log.e(TAG, "Error in the Update Room Avatar response: [status=" + response.code() + "]", e);
            this.invalid = true;
        }
    }

    @Override
    public void process() {

    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
