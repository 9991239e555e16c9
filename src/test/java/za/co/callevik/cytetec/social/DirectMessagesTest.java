/*
 * Exercises direct messages between the app's player and a second player: receiving one in the
 * chats list and replying to it, the main screen's count of unread chats, and blocking then
 * unblocking from the chat and the block list. The other player's side acts through asOther
 * requests, and each result is checked on screen and in the server's answers or the local
 * database. The app's own user id, read by myId, serves as recipient and sender in those requests.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.realm.migrations.Database;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BlockListActivity;
import za.co.callevik.cytetec.ui.ChatActivity;
import za.co.callevik.cytetec.ui.ChatsListActivity;
import za.co.callevik.cytetec.ui.MainActivity;

public class DirectMessagesTest extends SocialTestBase {

    /**
     * Reads the user id stored at registration, so it is only meaningful after register or
     * openMain has run.
     */
    private int myId() {
        return app.realm.migrations.AppPrefs.UserId.getUserId(context);
    }

    /** A message from the other player shows in the chats list; opening it and replying reaches them. */
    @Test
    public void receiveAndReplyToADirectMessage() throws Exception {
        register();
        addOtherPlayer();
        asOther("POST", "/message", new JSONObject().put("recipientid", myId()).put("message", "Hello neighbour"));
        // the app's start fetches the chats (GameManager.restore); the list's own fetch could be answered before it listens
        za.co.callevik.cytetec.CyteTecApplication.getSession().requestChatMessages(context);
        // Lets the chat fetch land before the list opens, so the list finds the chat already
        // received.
        waitForAnswers();
        ChatsListActivity chats = open(ChatsListActivity.class, new Intent(context, ChatsListActivity.class));
        RecyclerView list = chats.findViewById(R.id.recycler_view);
        // The chat row is labelled with the other player's name, "Farmer" followed by their id.
        waitUntil("the chat is listed", () -> texts(list).contains("Farmer" + otherId));
        assertTrue(texts(list).toString(), texts(list).contains("Hello neighbour"));

        // Only one chat exists, so child 0 is it; the tap starts ChatActivity, whose intent is
        // taken from the shadow and opened.
        tap(list.getChildAt(0));
        Intent next = shadowOf(chats).getNextStartedActivity();
        ChatActivity chat = open(ChatActivity.class, next);
        assertTrue(texts(chat).contains("Hello neighbour"));
        ((EditText) chat.findViewById(R.id.message_input)).setText("Hi there ");
        tap(chat.findViewById(R.id.send_button));
        waitUntil("the reply shows in the chat", () -> texts(chat).contains("Hi there"));
        // Polls the other player's inbox from message id 0, up to 500 messages: exactly one
        // message, the trimmed reply, sent by the app's player.
        waitUntil("the reply reaches the other player", () -> {
            try {
                JSONArray got = new JSONArray(asOther("GET", "/messages?messageid=0&count=500", null));
                return got.length() == 1 && got.getJSONObject(0).getString("message").equals("Hi there")
                        && got.getJSONObject(0).getInt("senderid") == myId();
            } catch (Exception e) {
                // A failed request or unreadable JSON is rethrown unchecked, failing the wait.
                throw new IllegalStateException(e);
            }
        });
        // The send is confirmed: the box stays empty and the reply is kept under the server's id, sent.
        waitForAnswers();
        // A confirmed send leaves the input box empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.message_input)).getText().toString());
        // The stored copy is looked up by the server's messageid; progress 1 marks it as sent.
        long id = new JSONArray(asOther("GET", "/messages?messageid=0&count=500", null)).getJSONObject(0).getLong("messageid");
        assertEquals(1, Database.ChatStore.getMessage(id).getProgress());
    }

    /** The main screen counts the chats with unread messages: the new chat counts until it is opened. */
    @Test
    public void theMainScreenCountsUnreadChats() throws Exception {
        openMain();
        addOtherPlayer();
        asOther("POST", "/message", new JSONObject().put("recipientid", myId()).put("message", "Hello neighbour"));
        za.co.callevik.cytetec.CyteTecApplication.getSession().requestChatMessages(context);
        waitForAnswers();
        // A freshly opened main screen reads the count: one chat with an unread message shows "1".
        TextView counter = open(MainActivity.class, new Intent(context, MainActivity.class)).findViewById(R.id.chats_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1", counter.getText().toString());

        ChatsListActivity chats = open(ChatsListActivity.class, new Intent(context, ChatsListActivity.class));
        RecyclerView list = chats.findViewById(R.id.recycler_view);
        waitUntil("the chat is listed", () -> texts(list).contains("Farmer" + otherId));
        // Opening the chat marks it read, so the next main screen hides the counter entirely
        // (GONE, not just zero).
        tap(list.getChildAt(0));
        ChatActivity chat = open(ChatActivity.class, shadowOf(chats).getNextStartedActivity());
        assertTrue(texts(chat).contains("Hello neighbour"));
        assertEquals(View.GONE, open(MainActivity.class, new Intent(context, MainActivity.class)).findViewById(R.id.chats_counter).getVisibility());
    }

    /** Block the other player in the chat, see them in the block list, unblock them there. */
    @Test
    public void blockAndUnblockAPlayer() throws Exception {
        register();
        addOtherPlayer();
        // The chat is opened straight from extras carrying the other player's id and name, without
        // the chats list.
        ChatActivity chat = open(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("EXTRA_USER_ID", otherId).putExtra("EXTRA_USER_NAME", "Farmer" + otherId));
        shadowOf(chat).clickMenuItem(R.id.action_block);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(chat.getString(R.string.block_chat_title)));
        tap(confirm.findViewById(R.id.button_ok));
        waitUntil("the blocked banner shows", () -> chat.findViewById(R.id.blocked).getVisibility() == View.VISIBLE);
        // Confirming the block records it in the local block list as well as showing the banner.
        assertTrue(Database.BlockListStore.isUserBlocked(otherId));

        BlockListActivity blocks = open(BlockListActivity.class, new Intent(context, BlockListActivity.class));
        RecyclerView list = blocks.findViewById(R.id.recycler_view);
        waitUntil("the blocked player is listed", () -> texts(list).contains("Farmer" + otherId));
        waitForAnswers();
        // Tapping the blocked row asks to unblock; OK confirms it and the list's empty view
        // appears.
        tap(list.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the list is empty", () -> blocks.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        waitUntil("the server unblocked them", () -> {
            try {
                // The server's ignore list for the app's player reads back empty once the unblock
                // has reached it.
                return new JSONArray(asMe("GET", "/ignore", null)).length() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
