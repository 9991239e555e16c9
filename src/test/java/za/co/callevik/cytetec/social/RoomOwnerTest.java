package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatApplicationsActivity;
import za.co.callevik.cytetec.ui.ChatCreateActivity;
import za.co.callevik.cytetec.ui.ChatRoomSettingsActivity;

public class RoomOwnerTest extends SocialTestBase {

    private JSONObject roomNamed(String name) throws Exception {
        JSONArray all = new JSONArray(asMe("GET", "/chatrooms?active=false", null));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("name").equals(name)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Job 46: create a room (a short name is refused first), see who joined it, change its settings. */
    @Test
    public void createAndRunAChatRoom() throws Exception {
        openMain();
        ChatCreateActivity create = open(ChatCreateActivity.class, new Intent(context, ChatCreateActivity.class));
        ((EditText) create.findViewById(R.id.name)).setText("Short");
        ((EditText) create.findViewById(R.id.description)).setText("Talk about carrots and beets");
        ((CheckBox) create.findViewById(R.id.checkbox)).setChecked(true);
        create.findViewById(R.id.button_create).performClick();
        settle();
        assertTrue(texts(create).contains(create.getString(R.string.room_name_invalid)));
        assertEquals(null, roomNamed("Short"));

        ((EditText) create.findViewById(R.id.name)).setText("Veggie Corner");
        create.findViewById(R.id.button_create).performClick();
        waitUntil("the room is created and the form closes", create::isFinishing);
        JSONObject room = roomNamed("Veggie Corner");
        assertEquals(2, room.getInt("type"));
        assertEquals(app.realm.migrations.AppPrefs.UserId.getUserId(context), room.getInt("owner_user"));
        long roomId = room.getLong("id");
        waitUntil("the room list has the new room", () -> app.realm.migrations.Database.ChatRoomStore.get(roomId) != null);

        addOtherPlayer();
        asOther("POST", "/chatroom/" + roomId + "/join", null);
        ChatApplicationsActivity members = open(ChatApplicationsActivity.class, new Intent(context, ChatApplicationsActivity.class)
                .putExtra("EXTRA_ROOM_ID", roomId).putExtra("EXTRA_APPLICATIONS", false));
        RecyclerView list = members.findViewById(R.id.recycler_view);
        waitUntil("the member is listed", () -> texts(list).contains("Farmer" + otherId));

        ChatRoomSettingsActivity settings = open(ChatRoomSettingsActivity.class,
                new Intent(context, ChatRoomSettingsActivity.class).putExtra("EXTRA_ROOM_ID", roomId));
        assertEquals("Talk about carrots and beets", ((EditText) settings.findViewById(R.id.description)).getText().toString());
        ((EditText) settings.findViewById(R.id.description)).setText("Only invited growers talk here");
        settings.findViewById(R.id.type_private).performClick();
        settings.findViewById(R.id.button_apply).performClick();
        waitUntil("the settings are saved and the screen closes", settings::isFinishing);
        room = roomNamed("Veggie Corner");
        assertEquals("Only invited growers talk here", room.getString("description"));
        assertEquals(3, room.getInt("type"));
    }
}
