package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.LeaderboardActivity;

public class LeaderboardTest extends SocialTestBase {

    /** Job 52: the leaderboard lists the world's players, richest first. */
    @Test
    public void leaderboardListsThePlayers() throws Exception {
        openMain();
        addOtherPlayer();
        asOther("POST", "/sell/1?v=2", new org.json.JSONObject().put("quantity", 0).put("type", 0));
        LeaderboardActivity board = open(LeaderboardActivity.class, new Intent(context, LeaderboardActivity.class));
        RecyclerView list = board.findViewById(R.id.recycler_view);
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        waitUntil("both players are listed", () -> texts(list).contains("Farmer" + otherId) && texts(list).contains("Farmer" + me));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
