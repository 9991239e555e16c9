/*
 * Reads the created room's id from the JSON reply into chatRoomId and keeps an indented copy in
 * body. A read error, bad JSON or a missing "id" marks the reply invalid. The fetch of active
 * rooms sits after the try block, so it is sent whether or not parsing worked.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CreateChatRoomResponse extends ApiResponse {

    private int chatRoomId;

    public CreateChatRoomResponse(Response response) {
        super(RequestAction.CREATE_CHAT_ROOM, response);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String responseData = httpResponse.string();
            JSONObject json = new JSONObject(responseData);
            this.body = json.toString(8);
            chatRoomId = json.getInt("id");
        }
        catch (Exception e) {

            Log.e(TAG, "Error in the CreateChatRoomResponse: [status=" + response.code() + "]");
            this.invalid = true;
        }

        // Update chat rooms
        RestClient.getInstance().send(new GetChatRoomsRequest(true));
    }
}
