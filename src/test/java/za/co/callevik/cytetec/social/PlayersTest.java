/*
 * Covers finding players: a name search that leads to the match's farm page and from there to a
 * chat intent carrying their id and name, and a search with no match plus a farm page for an id no
 * player has.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatActivity;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;
import za.co.callevik.cytetec.ui.SearchPlayerActivity;

public class PlayersTest extends SocialTestBase {

    /** Search a player by name, open the match's farm (GET /farm/{user}), and go on to chat with them. */
    @Test
    public void searchAPlayerAndViewTheirFarm() throws Exception {
        register();
        addOtherPlayer();
        SearchPlayerActivity search = open(SearchPlayerActivity.class, new Intent(context, SearchPlayerActivity.class));
        ((EditText) search.findViewById(R.id.search_input)).setText("  farmer" + otherId + " ");
        // The query has surrounding spaces and lower case, yet it matches "Farmer" plus the id,
        // with exactly one result.
        tap(search.findViewById(R.id.button_search));
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitUntil("the match is listed", () -> texts(list).contains("Farmer" + otherId));
        assertEquals(1, list.getAdapter().getItemCount());

        // Tapping the match starts PlayerInfoActivity; its intent is checked, then opened.
        tap(list.getChildAt(0));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerInfoActivity.class.getName(), next.getComponent().getClassName());
        PlayerInfoActivity info = open(PlayerInfoActivity.class, next);
        CollapsingToolbarLayout bar = info.findViewById(R.id.collapsing_toolbar);
        // The toolbar's title turns to the farm's name once the farm answer arrives.
        waitUntil("the farm is shown", () -> ("Farmer" + otherId).contentEquals(String.valueOf(bar.getTitle())));

        // The chat menu item starts ChatActivity with the player's id and display name as extras.
        shadowOf(info).clickMenuItem(R.id.action_chat);
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(otherId, chat.getIntExtra("EXTRA_USER_ID", 0));
        assertEquals("Farmer" + otherId, chat.getStringExtra("EXTRA_USER_NAME"));
    }

    /** A search nobody matches lists nothing; an unknown player's farm closes. */
    @Test
    public void searchWithoutMatchesAndUnknownPlayer() {
        register();
        SearchPlayerActivity search = open(SearchPlayerActivity.class, new Intent(context, SearchPlayerActivity.class));
        ((EditText) search.findViewById(R.id.search_input)).setText("nobody-is-called-this");
        tap(search.findViewById(R.id.button_search));
        // Answers are awaited before the count is read, so zero reflects the search's answer and
        // not an unanswered list.
        waitForAnswers();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        PlayerInfoActivity info = open(PlayerInfoActivity.class,
                new Intent(context, PlayerInfoActivity.class).putExtra("EXTRA_USER_ID", 999999));
        // 999999 belongs to no registered player; the farm page finishes itself.
        waitUntil("the screen closes", info::isFinishing);
    }
}
