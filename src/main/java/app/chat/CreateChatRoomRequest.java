/*
 * Creates a chat room by POSTing its name, description and type as JSON to /chatroom. On success
 * it deducts the configured creation cost from the local farm currency and refreshes the session.
 * On failure it refreshes the session and fetches the active room list again, so the client
 * re-reads server state either way. Status 424 yields the insufficient-eggs text and 409 the
 * name-taken text.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.analytics.CrashReporter;
import app.farm.model.ConfigValue;
import okhttp3.RequestBody;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CreateChatRoomRequest extends ApiRequest {

    private String roomName;
    private String roomDescription;
    private int roomType;

    public CreateChatRoomRequest(String roomName, String roomDescription, int roomType) {

        super(RequestAction.CREATE_CHAT_ROOM, HttpMethod.POST, "/chatroom", true, true);
        this.roomName = roomName;
        this.roomDescription = roomDescription;
        this.roomType = roomType;
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject json = new JSONObject();
            json.put("name", roomName);
            json.put("description", roomDescription);
            json.put("type", roomType);

            this.body = json.toString(8);
            this.requestBody = RequestBody.create(ApiRequest.MEDIA_TYPE_JSON, body);
        }
        catch (Exception e) {

            CrashReporter.recordNonFatal("CreateChatRoomRequest", "name=" + roomName);
            Log.e(TAG, "Error in setting body of CreateChatRoomRequest");
        }
    }

    @Override
    public String getErrorMessage(int httpStatusCode) {

        if (httpStatusCode == 424) {

            return CyteTecApplication.getAppContext().getString(R.string.insufficient_eggs);
        }
        else if(httpStatusCode == 409){

            return CyteTecApplication.getAppContext().getString(R.string.room_name_already_used);
        }

        return super.getErrorMessage(httpStatusCode);
    }

    @Override
    public void onFailed(int httpStatusCode) {
        super.onFailed(httpStatusCode);

        // These run after the base failure handling, so a failed create still re-syncs the session
        // and room list from the server.
        CyteTecApplication.getSession().refresh();
        RestClient.getInstance().send(new GetChatRoomsRequest(true));
    }

    @Override
    public void onSuccess() {

        super.onSuccess();

        // The config value is cast to int before the check. For example, 50 deducts 50 before the
        // refresh, while 0 or a negative value skips the deduction and only refreshes.
        int createChatRoomCredits = (int)ConfigValue.getConfigValue("create_chatroom_credits");
        if(createChatRoomCredits > 0){

            CyteTecApplication.getSession().farm.spendCurrency(createChatRoomCredits, false);
        }

        CyteTecApplication.getSession().refresh();
    }

}
