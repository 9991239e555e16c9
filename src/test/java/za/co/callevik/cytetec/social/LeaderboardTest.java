package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.LeaderboardActivity;

public class LeaderboardTest extends SocialTestBase {

    /** The leaderboard lists the world's players, richest first; each tab lists its own board. */
    @Test
    public void leaderboardListsThePlayers() throws Exception {
        openMain();
        addOtherPlayer();
        server.world().setFarm(otherToken, 1, 10, 4, false);   // level 4: league 1; the app's player is in league 4
        asOther("POST", "/sell/1?v=2", new org.json.JSONObject().put("quantity", 5).put("type", 0));
        LeaderboardActivity board = open(LeaderboardActivity.class, new Intent(context, LeaderboardActivity.class));
        RecyclerView list = board.findViewById(R.id.recycler_view);
        int me = app.realm.migrations.AppPrefs.UserId.getUserId(context);
        tap(board.findViewById(R.id.league_all));   // it opens on the player's league (4)
        waitUntil("both players are listed", () -> texts(list).contains("Farmer" + otherId) && texts(list).contains("Farmer" + me));
        assertEquals(2, list.getAdapter().getItemCount());
        java.util.List<String> farms = texts(list);
        String other = "Farmer" + otherId;

        tap(board.findViewById(R.id.league_1));
        waitUntil("league 1 has the other player alone", () -> texts(list).contains(other) && list.getAdapter().getItemCount() == 1);
        tap(board.findViewById(R.id.points_button));   // level points, the higher level first
        waitUntil("both are listed by level", () -> list.getAdapter().getItemCount() == 2 && texts(list).contains("Farmer" + me));
        assertTrue(texts(list.getChildAt(0)).contains(other));
        tap(board.findViewById(R.id.sales_button));   // the biggest sales: only the other player sold
        waitUntil("the seller alone is listed", () -> list.getAdapter().getItemCount() == 1 && texts(list).contains(other));
        assertEquals(android.view.View.VISIBLE, board.findViewById(R.id.tournament_background).getVisibility());
        tap(board.findViewById(R.id.tournament_button));
        waitUntil("the tournament lists both", () -> list.getAdapter().getItemCount() == 2 && texts(list.getChildAt(0)).contains(other));
        tap(board.findViewById(R.id.hall_button));   // the game's winner: the richer player
        waitUntil("the winner alone is listed", () -> list.getAdapter().getItemCount() == 1 && texts(list).contains(other));
        assertTrue(farms.containsAll(texts(list.getChildAt(0))));   // with the equity the Farms tab shows
        asOther("POST", "/company", new org.json.JSONObject().put("name", "Rival Farms"));
        asOther("POST", "/trade/1", new org.json.JSONObject().put("quantity", 1));
        tap(board.findViewById(R.id.companies_button));   // the companies, not the players
        waitUntil("the company alone is listed", () -> list.getAdapter().getItemCount() == 1 && texts(list).contains("Rival Farms"));
        // Solo, No trade: the app's player alone (the other has a company, a trade); Trading: the other
        for (int[] tab : new int[][] {{R.id.no_company_button, me}, {R.id.no_trade_button, me}, {R.id.trading_button, otherId}}) {
            tap(board.findViewById(tab[0]));
            waitUntil("one player is listed", () -> list.getAdapter().getItemCount() == 1 && texts(list).contains("Farmer" + tab[1]));
        }
    }
}
