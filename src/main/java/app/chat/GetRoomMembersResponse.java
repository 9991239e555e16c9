/*
 * Parses the JSON array of room members into ChatMember objects and keeps an indented copy in
 * body. userid and name are required, so a member without them stops parsing and marks the reply
 * invalid. badge, picture, state, kicked and unkick_in fall back to 0, "", -1, false and 0. Unlike
 * the room list, unkick_in is kept exactly as received, with no time added.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import app.farm.model.ChatMember;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomMembersResponse extends ApiResponse {

    private List<ChatMember> members;

    public GetRoomMembersResponse(Response response) {
        super(RequestAction.GET_ROOM_MEMBERS, response);
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();

        try {

            String responseData = httpResponse.string();

            // The list is created only after this check, so an empty reply leaves getMembers()
            // returning null rather than an empty list.
            if (responseData.isEmpty()) {

                return;
            }

            JSONArray jsonArray = new JSONArray(responseData);
            this.body = jsonArray.toString(8);

            members = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject memberObject = jsonArray.getJSONObject(i);

                ChatMember chatMember = new ChatMember(
                        memberObject.getLong("userid"),
                        memberObject.getString("name"),
                        memberObject.optInt("badge", 0),
                        memberObject.optString("picture", ""),
                        memberObject.optInt("state", -1),
                        memberObject.optBoolean("kicked", false),
                        memberObject.optLong("unkick_in", 0)
                );
                members.add(chatMember);
            }
        }
        catch (Exception e) {

            // After an error the list holds the members parsed so far, or stays null if the array
            // itself failed to parse.
            Log.e(TAG, "Error in the GetRoomMembersResponse: [status=" + response.code() + "]", e);
            this.invalid = true;
        }
    }

    public List<ChatMember> getMembers() {
        return members;
    }
}
