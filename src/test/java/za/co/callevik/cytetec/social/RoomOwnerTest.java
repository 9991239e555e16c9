/*
 * Robolectric tests of chat-room ownership. The first test creates a room through its form, then
 * checks its member list and settings. The second runs a private room from the main screen's chat
 * tab, using the owner's menu, a join request, a promotion and a removal. The app's screens drive
 * each change, while asMe and asOther reach the server directly over HTTP. roomNamed looks rooms
 * up by name in the server's full list, so each step is checked both on screen and on the server.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatApplicationsActivity;
import za.co.callevik.cytetec.ui.ChatCreateActivity;
import za.co.callevik.cytetec.ui.ChatRoomSettingsActivity;
import za.co.callevik.cytetec.ui.MainActivity;

public class RoomOwnerTest extends SocialTestBase {

    /**
     * Scans the list from GET /chatrooms?active=false and returns the first room whose name
     * matches exactly. It returns null when none matches, which is how the first test proves that
     * a refused name made no room.
     */
    private JSONObject roomNamed(String name) throws Exception {
        JSONArray all = new JSONArray(asMe("GET", "/chatrooms?active=false", null));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("name").equals(name)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Create a room (a short name is refused first), see who joined it, change its settings. */
    @Test
    public void createAndRunAChatRoom() throws Exception {
        openMain();
        ChatCreateActivity create = open(ChatCreateActivity.class, new Intent(context, ChatCreateActivity.class));
        ((EditText) create.findViewById(R.id.name)).setText("Short");
        ((EditText) create.findViewById(R.id.description)).setText("Talk about carrots and beets");
        ((CheckBox) create.findViewById(R.id.checkbox)).setChecked(true);
        // The first tap uses a name the form refuses; the refusal text and the missing room below
        // show that no room was created.
        tap(create.findViewById(R.id.button_create));
        waitForAnswers();
        assertTrue(texts(create).contains(create.getString(R.string.room_name_invalid)));
        assertEquals(null, roomNamed("Short"));

        ((EditText) create.findViewById(R.id.name)).setText("Veggie Corner");
        tap(create.findViewById(R.id.button_create));
        // The form closing marks a successful create; the server's copy is then checked for its
        // type and owner.
        waitUntil("the room is created and the form closes", create::isFinishing);
        JSONObject room = roomNamed("Veggie Corner");
        // With the checkbox ticked, the new room comes back as type 2; tapping the private button
        // further down turns it into type 3.
        assertEquals(2, room.getInt("type"));
        assertEquals(app.realm.migrations.AppPrefs.UserId.getUserId(context), room.getInt("owner_user"));
        long roomId = room.getLong("id");
        // The local store must hold the room before the member and settings screens, which find it
        // by id, are opened.
        waitUntil("the room list has the new room", () -> app.realm.migrations.Database.ChatRoomStore.get(roomId) != null);

        addOtherPlayer();
        // The second player joins over HTTP, so the member list has to fetch that member from the
        // server.
        asOther("POST", "/chatroom/" + roomId + "/join", null);
        // The same screen class lists join requests in the other test; EXTRA_APPLICATIONS set to
        // false is how this open asks it for members.
        ChatApplicationsActivity members = open(ChatApplicationsActivity.class, new Intent(context, ChatApplicationsActivity.class)
                .putExtra("EXTRA_ROOM_ID", roomId).putExtra("EXTRA_APPLICATIONS", false));
        RecyclerView list = members.findViewById(R.id.recycler_view);
        waitUntil("the member is listed", () -> texts(list).contains("Farmer" + otherId));

        ChatRoomSettingsActivity settings = open(ChatRoomSettingsActivity.class,
                new Intent(context, ChatRoomSettingsActivity.class).putExtra("EXTRA_ROOM_ID", roomId));
        // The settings form starts from the description saved when the room was created.
        assertEquals("Talk about carrots and beets", ((EditText) settings.findViewById(R.id.description)).getText().toString());
        ((EditText) settings.findViewById(R.id.description)).setText("Only invited growers talk here");
        tap(settings.findViewById(R.id.type_private));
        tap(settings.findViewById(R.id.button_apply));
        waitUntil("the settings are saved and the screen closes", settings::isFinishing);
        // The room is read again because the copy fetched after creation no longer matches the
        // server.
        room = roomNamed("Veggie Corner");
        assertEquals("Only invited growers talk here", room.getString("description"));
        assertEquals(3, room.getInt("type"));
    }

    /**
     * The owner of a private room runs it from the chat tab, where only joined rooms show: the owner's
     * menu, a join request accepted, the member promoted and removed.
     */
    @Test
    public void ownerRunsARoomFromTheChatTab() throws Exception {
        MainActivity main = openMain();
        // The room is made over HTTP as type 3, the type the first test saw for a private room, so
        // the app only learns of it from a room-list fetch.
        long roomId = new JSONObject(asMe("POST", "/chatroom", new JSONObject().put("name", "Seed Swap")
                .put("description", "Invited growers only").put("type", 3))).getLong("id");
        addOtherPlayer();
        asOther("POST", "/chatroom/" + roomId + "/join", null);
        String other = "Farmer" + otherId;
        // The app's own room-list request is sent by hand so the room reaches the store before the
        // chat tab opens.
        app.dispatch.RestClient.getInstance().send(new app.chat.GetChatRoomsRequest(true));
        waitUntil("the room is stored", () -> app.realm.migrations.Database.ChatRoomStore.get(roomId) != null);

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3, false);
        waitForAnswers();
        LinearLayout myRooms = main.findViewById(R.id.rooms_list);
        waitUntil("the joined room is on the chat tab", () -> texts(myRooms).contains("Seed Swap"));
        assertEquals(2, myRooms.getChildCount());   // and the Lobby
        // Both the owner label and the join-requests marker must show, because the other player's
        // join is waiting on this private room.
        assertTrue(texts(myRooms).contains(main.getString(R.string.owner)));
        assertTrue(texts(myRooms).contains(main.getString(R.string.join_requests)));
        tap(rowWith(myRooms, "Seed Swap"));
        waitForAnswers();
        tap(main.findViewById(R.id.room_section).findViewById(R.id.menu));
        // Robolectric keeps the last popup window shown, and its content here is the menu's list.
        ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        List<String> items = new ArrayList<>();
        // Each adapter item is turned into text, so the assertion message lists the whole menu if
        // an entry is missing.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) items.add(String.valueOf(menu.getAdapter().getItem(i)));
        assertTrue(items.toString(), items.containsAll(Arrays.asList(main.getString(R.string.room_settings),
                main.getString(R.string.members), main.getString(R.string.join_requests))));
        // Clicking by the index of the label keeps the test independent of the order of the menu
        // items.
        menu.performItemClick(null, items.indexOf(main.getString(R.string.join_requests)), 0);
        // The menu only records a started intent; the requests screen is built here from that
        // intent.
        ChatApplicationsActivity requests = open(ChatApplicationsActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView applied = requests.findViewById(R.id.recycler_view);
        waitUntil("the request is listed", () -> texts(applied).contains(other));
        // On the requests list, member_positive accepts the request; on the members list below,
        // the same button promotes.
        tap(rowWith(applied, other).findViewById(R.id.member_positive));
        waitUntil("no request is left", () -> requests.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The player leaves it for the members list: Android pauses it, so it no longer takes the member actions too.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(requests);

        ChatApplicationsActivity members = open(ChatApplicationsActivity.class, new Intent(context, ChatApplicationsActivity.class)
                .putExtra("EXTRA_ROOM_ID", roomId).putExtra("EXTRA_APPLICATIONS", false));
        RecyclerView list = members.findViewById(R.id.recycler_view);
        waitUntil("the new member is listed", () -> texts(list).contains(other));
        tap(rowWith(list, other).findViewById(R.id.member_positive));
        // A promotion shows up as the row's button text turning into demote.
        waitUntil("the member is a deputy", () -> texts(rowWith(list, other)).contains(members.getString(R.string.demote)));
        tap(rowWith(list, other).findViewById(R.id.member_remove));
        // Removal asks for confirmation first, so the latest dialog's OK button must be tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the member is removed", () -> !texts(list).contains(other));
    }
}
