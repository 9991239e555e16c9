/*
 * Turns the JSON array of rooms into Room objects. When cacheRooms is set, it also makes the local
 * store match the reply: each room is saved, stored rooms absent from the reply are deleted, and
 * the update time is recorded. An empty reply returns at once, leaving rooms empty and the reply
 * valid. Any parse error marks the reply invalid.
 */
package app.chat;

import android.util.Log;

import app.dispatch.ApiResponse;
import app.dispatch.RequestAction;

import app.farm.model.Room;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChatRoomsResponse extends ApiResponse {

    private List<Room> rooms;
    private boolean cacheRooms;

    public GetChatRoomsResponse(Response response, boolean cacheRooms) {
        super(RequestAction.GET_CHAT_ROOMS, response);
        this.cacheRooms = cacheRooms;
    }

    @Override
    public void process() {

        ResponseBody httpResponse = response.body();
        this.rooms = new ArrayList<>();
        // Old ids are collected before the loop saves anything, so rooms added by this reply never
        // count as old.
        List<Long> oldRoomIds = new ArrayList<>();

        try {

            String responseData = httpResponse.string();

            if (responseData.isEmpty()) {

                return;
            }

            JSONArray jsonArray = new JSONArray(responseData);
            this.body = jsonArray.toString(8);

            List<Room> oldLocalRooms = Database.ChatRoomStore.getList();

            for (int i = 0; i < oldLocalRooms.size(); i++) {

                oldRoomIds.add(oldLocalRooms.get(i).getRoomId());
            }

            /*
            Parse the chat rooms, storing them in the db when caching is on
             */
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject chatRoomObject = jsonArray.getJSONObject(i);

                // A positive unkick_in becomes an absolute time by adding StringUtils.now(); for
                // example, 300 at now() = 1000 gives 1300. A kicked room with no delay becomes -1,
                // and an unkicked one stays 0.
                long unkickIn = chatRoomObject.optLong("unkick_in", 0);
                if(unkickIn > 0){

                    unkickIn += StringUtils.now();
                }

                if(chatRoomObject.optBoolean("kicked", false) && unkickIn == 0){

                    unkickIn = -1;
                }

                // A missing or null state becomes -1.
                int userRoomState = chatRoomObject.isNull("state") ? -1 : chatRoomObject.getInt("state");

                // id, name, description and type are required. A missing one throws; rooms already
                // saved stay saved, and the stale-room deletion below is skipped.
                long roomId = chatRoomObject.getLong("id");
                long lastReadMessageId=0;
                int termsStage = 0;

                // The last read message and the terms stage are not in this reply. They carry over
                // from the stored copy, or stay 0 for a new room.
                Room oldRoom = Database.ChatRoomStore.get(roomId);
                if(oldRoom != null){

                    lastReadMessageId = oldRoom.getLastReadMessageId();
                    termsStage = oldRoom.getTermsStage();
                }

                Room room = new Room(
                        roomId,
                        chatRoomObject.getString("name"),
                        chatRoomObject.getString("description"),
                        chatRoomObject.optString("picture", null),
                        chatRoomObject.getInt("type"),
                        chatRoomObject.optInt("flags", 0),
                        userRoomState,
                        unkickIn,
                        lastReadMessageId,
                        StringUtils.now(),
                        chatRoomObject.optInt("owner_user", 0),
                        chatRoomObject.optString("owner_name", null),
                        chatRoomObject.optInt("popularity", 0)
                );

                room.setTermsStage(termsStage);

                if (chatRoomObject.optInt("applications", 0) > 0) {

                    room.setHasJoinRequests(true);
                }

                rooms.add(room);

                if (cacheRooms) {
                    Database.ChatRoomStore.save(room);
                }
            }

            // remove rooms if required that no longer exist
            if (cacheRooms) {

                List<Long> newRoomIds = new ArrayList<>();
                for (int i = 0; i < rooms.size(); i++) {

                    newRoomIds.add(rooms.get(i).getRoomId());
                }
                // removeAll leaves only the ids no longer served. For example, stored [1, 2, 3]
                // and reply [2, 3, 4] leave [1], so only room 1 is deleted.
                oldRoomIds.removeAll(newRoomIds);
                for (int i = 0; i < oldRoomIds.size(); i++) {

                    Database.ChatRoomStore.delete(oldRoomIds.get(i));
                }

                // The update time is saved in whole seconds, and only when caching.
                AppPrefs.RoomsUpdate.setRoomsUpdate(null, System.currentTimeMillis() / 1000L);
            }
        }
        catch (Exception e) {

            Log.e(TAG, "Error in the Get Chat rooms response: [status=" + response.code() + "]", e);
            this.invalid = true;
        }
    }

    /**
     * Empty for an empty reply, partial after a parse error, and null before process() runs.
     */
    public List<Room> getRooms() {
        return rooms;
    }

    public boolean isCacheRooms(){

        return cacheRooms;
    }
}
