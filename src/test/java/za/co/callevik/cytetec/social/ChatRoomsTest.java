/*
 * Drives the chat rooms flow end to end: the other player creates a public room and posts in it,
 * then the app's player browses the room list, joins through the room info dialog, accepts the
 * room's terms and disclaimer, posts a message and, once made an influencer, reports the other
 * player's post. Each step waits for the screen or the server's stored messages before acting, so
 * the steps must keep their order: the report needs the joined room, its read messages and the
 * influence flag read back into the session's farm.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatListRoomsActivity;
import za.co.callevik.cytetec.ui.MainActivity;

public class ChatRoomsTest extends SocialTestBase {

    /** A new player's chat tab has the Lobby; browse the rooms, join the other player's, read its post and post. */
    @Test
    public void joinARoomReadAndPost() throws Exception {
        MainActivity main = openMain();
        addOtherPlayer();
        // The room is created by the other player's request and its id is parsed from the JSON
        // answer; roomId is used both to post into the room and to read the server's message array
        // afterwards.
        long roomId = new JSONObject(asOther("POST", "/chatroom", new JSONObject().put("name", "Seed Talk")
                .put("description", "Public room of seeds").put("type", 2))).getLong("id");
        asOther("POST", "/chat/" + roomId, new JSONObject().put("message", "Welcome to Seed Talk").put("msgtype", 0));

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3, false);
        View roomsSection = main.findViewById(R.id.rooms_section);
        LinearLayout myRooms = main.findViewById(R.id.rooms_list);
        // The chat tab sits at page index 3; the wait covers both the Lobby row and the browse
        // button turning visible, because the tab fills in only after its answers arrive.
        waitUntil("the Lobby and the browse button show", () -> texts(myRooms).contains("Lobby")
                && roomsSection.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        tap(roomsSection.findViewById(R.id.list));
        ChatListRoomsActivity rooms = open(ChatListRoomsActivity.class, shadowOf(main).getNextStartedActivity());
        LinearLayout list = rooms.findViewById(R.id.rooms_list);
        // Two rooms are listed: the Lobby and Seed Talk.
        waitUntil("the rooms are listed", () -> list.getChildCount() == 2);
        tap(rowWith(list, "Seed Talk"));
        android.app.Dialog info = dialog(rooms, "RoomInfoDialog");
        assertTrue(texts(info.getWindow().getDecorView()).contains("Public room of seeds"));
        tap(info.findViewById(R.id.button_join));

        // After joining, the chat tab's own list grows from the Lobby alone to two rows.
        waitUntil("the joined room is on the chat tab", () -> myRooms.getChildCount() == 2);
        tap(rowWith(myRooms, "Seed Talk"));
        View room = main.findViewById(R.id.room_section);
        waitUntil("the room's messages are read", () -> texts(room).contains("Welcome to Seed Talk"));
        // A first visit asks for the room's terms; accepting them brings the disclaimer.
        tap(dialog(main, "ChatRoomTermsDialog").findViewById(R.id.button_accept));
        tap(dialog(main, "ChatroomDisclaimerDialog").findViewById(R.id.button_accept));
        // The terms and disclaimer acceptances finish before the first post is typed.
        waitForAnswers();

        ((EditText) room.findViewById(R.id.message_input)).setText("Hello all ");
        tap(room.findViewById(R.id.send_button));
        // The input ends in a space, yet both the room and the server hold "Hello all", so the
        // text is trimmed before it is sent.
        waitUntil("the post shows in the room", () -> texts(room).contains("Hello all"));
        JSONArray posted = server.world().roomMessages(roomId);
        // The welcome post is at index 0 and this post at index 1.
        assertEquals(2, posted.length());
        assertEquals("Hello all", posted.getJSONObject(1).getString("message"));

        // As an influencer, report the other player's message: tap it twice, report, confirm.
        server.world().setInfluence(app.realm.migrations.AppPrefs.UserId.getUserId(context), true);
        // Influence is changed on the server only; the farm is fetched again so that the session's
        // farm reports it.
        app.dispatch.RestClient.getInstance().send(new app.api.GetFarmRequest());
        waitUntil("the farm may vote", () -> za.co.callevik.cytetec.CyteTecApplication.getSession().farm.isInfluencer());
        RecyclerView messages = room.findViewById(R.id.recycler_view);
        View welcome = null;
        // The welcome row is found by its text, not its position; if no child matched, welcome
        // would stay null.
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (texts(messages.getChildAt(i)).contains("Welcome to Seed Talk")) welcome = messages.getChildAt(i);
        }
        tap(welcome);
        tap(welcome);
        tap(dialog(main, "RateChatMessageDialog").findViewById(R.id.report));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the reported message leaves the room", () -> !texts(room).contains("Welcome to Seed Talk"));
        // The report keeps the message on the server, with flags set to 1, while the room stops
        // showing it.
        assertEquals(1, server.world().roomMessages(roomId).getJSONObject(0).getInt("flags"));
    }
}
