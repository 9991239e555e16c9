/*
 * Robolectric tests of the prize screens, each run after the registration and sync that openMain
 * performs. The first test shows the leaderboard's prize section, which stays hidden until its
 * button is tapped on a loaded board. The second shows the tournament dialog directly on the main
 * screen, after a second player has been given a farm on the test server's world.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;

import app.ui.TournamentDialog;
import app.ui.ViewUtils;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.LeaderboardActivity;
import za.co.callevik.cytetec.ui.MainActivity;

public class PrizesTest extends SocialTestBase {

    /** The leaderboard's prize tab shows the server's weekly league prizes. */
    @Test
    public void prizeTabShowsTheLeaguePrizes() throws Exception {
        openMain();
        LeaderboardActivity board = open(LeaderboardActivity.class, new Intent(context, LeaderboardActivity.class));
        View section = board.findViewById(R.id.prizes_section);
        // The section starts hidden, so any later visible state can only come from the prize
        // button.
        assertEquals(View.GONE, section.getVisibility());
        androidx.recyclerview.widget.RecyclerView list = board.findViewById(R.id.recycler_view);
        // Waiting for at least one row keeps the tap after the board has loaded its list.
        waitUntil("the board is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(board.findViewById(R.id.prize_button));
        waitUntil("the prizes are shown", () -> section.getVisibility() == View.VISIBLE);
        assertTrue(texts(section).contains(board.getString(R.string.prizes_weekly_title)));
        // Two cells, addressed by their ids, must show the server's numbers exactly as text.
        assertEquals("60", ((TextView) section.findViewById(R.id.weekly_league_1_1)).getText().toString());
        assertEquals("1", ((TextView) section.findViewById(R.id.weekly_league_4_6)).getText().toString());
    }

    /** The tournament dialog (the farm's special-event button) shows the prize, the dates and the leading player. */
    @Test
    public void tournamentShowsPrizeAndLeader() throws Exception {
        MainActivity main = openMain();
        addOtherPlayer();
        server.world().setFarm(otherToken, 1, 10, 1, false);   // the other player's stock makes them the richest
        ViewUtils.showDialogSafely(main, new TournamentDialog());   // as FarmFragment.openTournament does
        View box = dialog(main, "TournamentDialog").findViewById(R.id.box);
        waitUntil("the tournament is shown", () -> box.getVisibility() == View.VISIBLE);
        // The label and the amount are checked as separate texts anywhere inside the box.
        assertTrue(texts(box).containsAll(java.util.Arrays.asList(main.getString(R.string.tournament_prize_label), "500")));
        // Only the range separator is checked, so the result does not depend on the day the test
        // runs.
        assertTrue(((TextView) box.findViewById(R.id.dates)).getText().toString().contains(" - "));
        // Player names are expected as Farmer followed by the user id, as in the other social
        // tests.
        assertEquals("Farmer" + otherId, ((TextView) box.findViewById(R.id.leader_name)).getText().toString());
    }
}
