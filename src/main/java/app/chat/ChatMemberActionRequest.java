/*
 * Posts a member action to /chatroom/{roomId}/{userId}, with the user id taken from the ChatMember
 * at construction. prepareBody() turns the action code into {"action": n}. It keeps the indented
 * text in body and sends that same text as a JSON RequestBody. If building it throws, the failure
 * is reported as non-fatal and logged, and neither field is assigned here. getErrorMessage()
 * answers 403 with the owner-only text and 404 with the missing-room text, and leaves every other
 * status to the base class.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;

import app.analytics.CrashReporter;
import app.farm.model.ChatMember;
import okhttp3.RequestBody;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatMemberActionRequest extends ApiRequest {

    private ChatMember member;
    private int action;
    private long roomId;

    public ChatMemberActionRequest(long roomId, ChatMember member, int action) {

        super(RequestAction.CHAT_MEMBER_ACTION, HttpMethod.POST, "/chatroom/" + roomId + "/" + member.getUserId(), true, true);
        this.roomId = roomId;
        this.member = member;
        this.action = action;
    }

    @Override
    public void prepareBody() {

        try {

            JSONObject json = new JSONObject();
            json.put("action", action);

            this.body = json.toString(8);
            this.requestBody = RequestBody.create(ApiRequest.MEDIA_TYPE_JSON, body);
        }
        catch (Exception e) {

            CrashReporter.recordNonFatal("ChatMemberActionRequest", "action=" + action);
            Log.e(TAG, "Error in setting body of ChatMemberActionRequest");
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
}
