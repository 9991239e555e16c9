package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatListRoomsActivity;
import za.co.callevik.cytetec.ui.MainActivity;

public class ChatRoomsTest extends SocialTestBase {

    /** Job 45: browse the public rooms, join the Lobby, open it on the chat tab, read the other player's post and post. */
    @Test
    public void joinARoomReadAndPost() throws Exception {
        MainActivity main = openMain();
        addOtherPlayer();
        asOther("POST", "/chatroom/1/join", null);
        asOther("POST", "/chat/1", new JSONObject().put("message", "Welcome to the lobby").put("msgtype", 0));

        ChatListRoomsActivity rooms = open(ChatListRoomsActivity.class, new Intent(context, ChatListRoomsActivity.class));
        LinearLayout list = rooms.findViewById(R.id.rooms_list);
        waitUntil("the rooms are listed", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        settle();
        DialogFragment info = (DialogFragment) rooms.getSupportFragmentManager().findFragmentByTag("RoomInfoDialog");
        assertTrue(texts(info.getDialog().getWindow().getDecorView()).toString(),
                texts(info.getDialog().getWindow().getDecorView()).contains("Public room"));
        info.getDialog().findViewById(R.id.button_join).performClick();
        waitUntil("the server has the player in the room", () -> {
            try {
                return new JSONArray(asMe("GET", "/chatrooms?active=true", null)).getJSONObject(0).optInt("state") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        settle();
        View chat = main.findViewById(R.id.rooms_section).getRootView();
        LinearLayout myRooms = main.findViewById(R.id.rooms_list);
        waitUntil("the joined room is on the chat tab", () -> myRooms.getChildCount() == 1);
        myRooms.getChildAt(0).performClick();
        View room = main.findViewById(R.id.room_section);
        waitUntil("the room's messages are read", () -> texts(room).contains("Welcome to the lobby"));

        ((EditText) room.findViewById(R.id.message_input)).setText("Hello all ");
        room.findViewById(R.id.send_button).performClick();
        waitUntil("the post shows in the room", () -> texts(room).contains("Hello all"));
        JSONArray posted = server.world().roomMessages(1);
        assertEquals(2, posted.length());
        assertEquals("Hello all", posted.getJSONObject(1).getString("message"));
    }
}
