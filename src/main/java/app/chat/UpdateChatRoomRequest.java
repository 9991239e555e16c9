/*
 * Changes a room's description and type with a PUT of JSON to /chatroom/{roomId}; the name is not
 * sent. On success the stored room, if any, takes the sent values and RoomActivatedEvent is
 * posted. On failure the active room list is fetched again. 403 gives the owner-only text and 404
 * the missing-room text.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.analytics.CrashReporter;
import app.farm.model.Room;
import app.realm.migrations.Database;
import events.RoomActivatedEvent;
import okhttp3.RequestBody;
import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UpdateChatRoomRequest extends ApiRequest {

    private long roomId;
    private String roomDescription;
    private int roomType;

    public UpdateChatRoomRequest(long roomId, String roomDescription, int roomType) {

        super(RequestAction.UPDATE_CHAT_ROOM, HttpMethod.PUT, "/chatroom/" + roomId, true, true);
        this.roomId = roomId;
        this.roomDescription = roomDescription;
        this.roomType = roomType;
    }

    @Override
    public void prepareBody() {

        try {

            // For example, description "hi" and type 1 give {"description":"hi","type":1}. A build
            // error is reported as non-fatal and logged, and requestBody is not assigned here.
            JSONObject json = new JSONObject();
            json.put("description", roomDescription);
            json.put("type", roomType);

            this.body = json.toString(8);
            this.requestBody = RequestBody.create(ApiRequest.MEDIA_TYPE_JSON, body);
        }
        catch (Exception e) {

            CrashReporter.recordNonFatal("UpdateChatRoomRequest", "id=" + roomId);
            Log.e(TAG, "Error in setting body of UpdateChatRoomRequest");
        }
    }

    @Override
    public String getErrorMessage(int httpStatusCode) {

        if (httpStatusCode == 403) {

            return CyteTecApplication.getAppContext().getString(R.string.only_owner);
        }
        else if (httpStatusCode == 404) {

            return CyteTecApplication.getAppContext().getString(R.string.room_does_not_exist);
        }

        return super.getErrorMessage(httpStatusCode);
    }

    @Override
    public void onFailed(int httpStatusCode) {
        super.onFailed(httpStatusCode);

        // This runs after the base failure handling, so the room list is re-fetched from the
        // server whatever the status.
        RestClient.getInstance().send(new GetChatRoomsRequest(true));
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        // The local copy is updated from the values sent, not from the reply. The event is posted
        // even when the room is not stored.
        Room room = Database.ChatRoomStore.get(roomId);
        if(room != null){

            room.setRoomType(roomType);
            room.setDescription(roomDescription);

            Database.ChatRoomStore.save(room);
        }

        EventBus.getDefault().post(new RoomActivatedEvent());
    }
}
