/*
 * Opens GameOverActivity with an intent made while the world is marked not running, and makes the
 * first GET /winners fail. With a 412, the activity keeps its thinking view shown and retries once
 * the main looper is advanced. With another status, it shows an error dialog whose positive button
 * retries. Both tests wait until the session's gameResults is set, then check either the rank,
 * equity and winners views or that the results are built.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.GameOverActivity;

/** Game over shows the player's results from GET /winners; a 412 is retried after 2-4 s. */
public class GameOverTest extends FarmTestBase {

    /**
     * Takes the first match from views(), which fails if the view is not yet inflated, so callers
     * check for an empty list first.
     */
    private static String text(View root, int id) {
        return ((TextView) views(root, id).get(0)).getText().toString();
    }

    @Test
    public void theResultsShowAfterA412Retry() {
        android.content.Intent intent = sync(() -> server.world().setRunning(false));
        // Only the next /winners answer is a 412, so the retry gets the normal results.
        server.world().answerNext("/winners", 412, "{}");
        GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
        View decor = over.getWindow().getDecorView();
        // One request seen with no results in the session shows the 412 has come back without
        // being taken as results.
        waitUntil("the 412 answer arrives", () -> server.world().requests().stream().filter(r -> r.startsWith("GET /winners")).count() == 1
                && CyteTecApplication.getSession().gameResults == null);
        // Pending main-looper tasks run so that the UI has handled the 412 before the thinking
        // view is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, over.findViewById(R.id.thinking).getVisibility());

        // Advancing 4 s covers the whole 2-4 s retry delay, whichever delay was picked.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitUntil("the retry loads the results", () -> CyteTecApplication.getSession().gameResults != null
                && !views(decor, R.id.equity_text).isEmpty() && text(decor, R.id.equity_text).length() > 0);
        assertEquals(View.GONE, over.findViewById(R.id.thinking).getVisibility());
        // One player: first in the league and overall, with the farm's equity.
        assertEquals("1", text(decor, R.id.league_rank_text));
        assertEquals("1", text(decor, R.id.overall_rank_text));
        assertEquals("$3,000", text(decor, R.id.equity_text));
        assertEquals(over.getString(R.string.over_message_first), text(decor, R.id.well_done_message_text));
        // Both 11 and 12 are accepted because time passes between the game's end and this read.
        assertTrue("next game in 12 h", text(decor, R.id.countdown_hours).matches("1[12]"));
        waitUntil("the winners list the richest farm", () -> !views(decor, R.id.winners_section).isEmpty()
                && texts(views(decor, R.id.winners_section).get(0)).contains("Farmer1001"));
    }

    @Test
    public void anotherErrorOffersARetry() {
        android.content.Intent intent = sync(() -> server.world().setRunning(false));
        // A 500 is not a 412, so no automatic retry happens and the error dialog path is taken.
        server.world().answerNext("/winners", 500, "{}");
        GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
        waitUntil("the error dialog shows", () -> latestDialog() != null
                && texts(latestDialog()).contains(over.getString(R.string.error_failed_to_load)));
        // The latest shadow dialog is cast to the AppCompat AlertDialog to reach its positive
        // button.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitUntil("the retry loads the results", () -> CyteTecApplication.getSession().gameResults != null);
        assertTrue(CyteTecApplication.getSession().gameResults.isBuilt());
    }
}
