package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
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
        // A first visit asks for the room's terms; accepting them brings the disclaimer.
        androidx.fragment.app.FragmentManager fm = main.getSupportFragmentManager();
        DialogFragment terms = (DialogFragment) fm.findFragmentByTag("ChatRoomTermsDialog");
        terms.getDialog().findViewById(R.id.button_accept).performClick();
        settle();
        DialogFragment disclaimer = (DialogFragment) fm.findFragmentByTag("ChatroomDisclaimerDialog");
        assertTrue(disclaimer != null && disclaimer.getDialog().isShowing());
        disclaimer.getDialog().findViewById(R.id.button_accept).performClick();
        settle();

        ((EditText) room.findViewById(R.id.message_input)).setText("Hello all ");
        room.findViewById(R.id.send_button).performClick();
        waitUntil("the post shows in the room", () -> texts(room).contains("Hello all"));
        JSONArray posted = server.world().roomMessages(1);
        assertEquals(2, posted.length());
        assertEquals("Hello all", posted.getJSONObject(1).getString("message"));

        // As an influencer, report the other player's message: tap it twice, report, confirm.
        server.world().setInfluence(app.realm.migrations.AppPrefs.UserId.getUserId(context), true);
        app.dispatch.RestClient.getInstance().send(new app.api.GetFarmRequest());
        waitUntil("the farm may vote", () -> za.co.callevik.cytetec.CyteTecApplication.getSession().farm.isAutoRenew());
        RecyclerView messages = room.findViewById(R.id.recycler_view);
        View welcome = null;
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (texts(messages.getChildAt(i)).contains("Welcome to the lobby")) welcome = messages.getChildAt(i);
        }
        welcome.performClick();
        welcome.performClick();
        settle();
        DialogFragment rate = (DialogFragment) fm.findFragmentByTag("RateChatMessageDialog");
        rate.getDialog().findViewById(R.id.report).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        waitUntil("the reported message leaves the room", () -> !texts(room).contains("Welcome to the lobby"));
        assertEquals(1, server.world().roomMessages(1).getJSONObject(0).getInt("flags"));
    }
}
