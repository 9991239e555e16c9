/*
 * Robolectric tests of chat stickers. At level 4, the player picks a sticker through two stacked
 * dialogs, sends it with a message and pays for it in eggs, then sees a sticker sent back on the
 * stickers screen. Below level 4, the sticker menu only shows the unlock level. The level is set
 * on the test server and read back with GetFarmRequest before the chat opens, and myId supplies
 * the app player's user id for both directions.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import app.api.GetFarmRequest;
import app.farm.model.StickerMessage;
import app.dispatch.RestClient;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatActivity;
import za.co.callevik.cytetec.ui.StickersActivity;

public class StickersTest extends SocialTestBase {

    private int myId() {
        return app.realm.migrations.AppPrefs.UserId.getUserId(context);
    }

    /** Pick a sticker in the chat and send it (its price reaches the send dialog); see a sticker received. */
    @Test
    public void sendAndReceiveStickers() throws Exception {
        openMain();
        addOtherPlayer();
        // The level is raised on the server and then fetched, because the check waits on the
        // session's farm, not on the server.
        server.world().setLevel(myId(), 4);
        RestClient.getInstance().send(new GetFarmRequest());
        waitUntil("the farm is at level 4", () -> CyteTecApplication.getSession().farm.getLevel() == 4);

        ChatActivity chat = open(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("EXTRA_USER_ID", otherId).putExtra("EXTRA_USER_NAME", "Farmer" + otherId));
        StickerMessage.setStickerPrices(null, null);   // the prices are not known yet, as at the app's start
        shadowOf(chat).clickMenuItem(R.id.action_sticker);
        android.app.Dialog send = dialog(chat, "StickerDialog2");
        View sendView = send.getWindow().getDecorView();
        assertFalse("the prices' spinner is gone once they are loaded", spinnerShown());
        // The send button stays disabled and the placeholder image shows until a sticker has been
        // picked.
        assertTrue(!sendView.findViewById(R.id.button_send).isEnabled());
        assertEquals(R.drawable.sticker_choose, shadowOf(((ImageView) sendView.findViewById(R.id.sticker)).getDrawable()).getCreatedFromResId());
        tap(sendView.findViewById(R.id.sticker_box));
        // Tapping the sticker box opens a second dialog above the send dialog, holding a grid of
        // three stickers.
        GridView grid = dialog(chat, "StickerDialog").findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        // The grid child at index 2 is the third sticker, which the send dialog must then show and
        // the server must record as sticker 3.
        View third = grid.getChildAt(2).findViewById(R.id.image);
        assertEquals(R.drawable.sticker_3, shadowOf(((ImageView) third).getDrawable()).getCreatedFromResId());
        tap(third);   // sticker 3, 5 eggs
        waitUntil("the sticker is picked", () -> sendView.findViewById(R.id.button_send).isEnabled());
        assertEquals(R.drawable.sticker_3, shadowOf(((ImageView) sendView.findViewById(R.id.sticker)).getDrawable()).getCreatedFromResId());
        // The egg total is read before sending so that the price can be checked as a difference.
        int eggs = CyteTecApplication.getSession().farm.getTotalEggs(context);
        ((EditText) sendView.findViewById(R.id.message)).setText("Thanks!");
        tap(sendView.findViewById(R.id.button_send));
        waitUntil("the send dialog closes", () -> !send.isShowing());
        // The second player's sticker list is read from the server, and its first entry is the
        // sticker just sent.
        JSONObject got = new org.json.JSONArray(asOther("GET", "/stickers", null)).getJSONObject(0);
        assertEquals(3, got.getInt("sticker"));
        assertEquals("Thanks!", got.getString("message"));
        assertEquals(myId(), got.getInt("userid"));
        // The answer adds no eggs; the farm read next shows the price paid.
        assertEquals(eggs, CyteTecApplication.getSession().farm.getTotalEggs(context));
        RestClient.getInstance().send(new GetFarmRequest());
        // Sticker 3 costs 5 eggs, so the fetched total must equal the earlier total minus 5.
        waitUntil("the farm shows the price paid", () -> CyteTecApplication.getSession().farm.getTotalEggs(context) == eggs - 5);

        // The second player sends sticker 1 back, not anonymously, so the app's received list has
        // something to show.
        asOther("POST", "/stickers", new JSONObject().put("user", myId()).put("sticker", 1).put("message", "Welcome")
                .put("anonymous", false));
        StickersActivity mine = open(StickersActivity.class, new Intent(context, StickersActivity.class));
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitUntil("the received sticker is listed", () -> texts(list).contains("Welcome"));
        // The first row holds the only received sticker, drawn with sticker 1's image.
        ImageView received = list.getChildAt(0).findViewById(R.id.image);
        assertEquals(R.drawable.sticker_1, shadowOf(received.getDrawable()).getCreatedFromResId());
    }

    /** Below level 4 the sticker menu only tells the unlock level. */
    @Test
    public void stickersNeedLevelFour() throws Exception {
        openMain();
        addOtherPlayer();
        // No level change is made here, so the fresh player stays below level 4.
        ChatActivity chat = open(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("EXTRA_USER_ID", otherId).putExtra("EXTRA_USER_NAME", "Farmer" + otherId));
        shadowOf(chat).clickMenuItem(R.id.action_sticker);
        // The message is the unlock string filled with 4.
        waitUntil("the unlock level is told", () -> texts(chat).contains(chat.getString(R.string.feature_unlock_min_level, 4)));
    }
}
