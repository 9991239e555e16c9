package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.minigames.MiniGameThreeActivity;
import za.co.callevik.cytetec.minigames.MiniGameTwoActivity;
import za.co.callevik.cytetec.minigames.MiniGamesActivity;

@org.robolectric.annotation.Config(instrumentedPackages = "za.co.callevik.cytetec.minigames")
public class MiniGamesTwoThreeTest extends FunTestBase {

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> sequenceOf(MiniGameThreeActivity game) {
        try {
            java.lang.reflect.Field f = MiniGameThreeActivity.class.getDeclaredField("sequence");
            f.setAccessible(true);
            return (List<Integer>) f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String shown(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The memory game from the hub, all 12 pairs turned over; the score (150 - seconds - flips + pairs) is sent and shown. */
    @Test
    public void gameTwoPlayedToTheEnd() {
        enterGame();
        MiniGamesActivity hub = open(MiniGamesActivity.class, null);
        tap(hub.findViewById(R.id.game_two_play2));
        MiniGameTwoActivity game = follow(hub, MiniGameTwoActivity.class);
        tap(lastDialog().findViewById(R.id.start));
        long start = android.os.SystemClock.elapsedRealtime();
        ViewGroup grid = game.findViewById(R.id.grid_view);
        assertEquals(24, grid.getChildCount());
        Map<Integer, List<View>> byPicture = new HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            int res = shadowOf(((ImageView) card.findViewById(R.id.type_image)).getDrawable()).getCreatedFromResId();
            byPicture.computeIfAbsent(res, k -> new ArrayList<>()).add(card);
        }
        assertEquals(6, byPicture.size());
        // one wrong pair first: both cards turn back
        List<List<View>> groups = new ArrayList<>(byPicture.values());
        tap(groups.get(0).get(0));
        idle(300);
        tap(groups.get(1).get(0));
        idle(1100);
        assertEquals(true, ((com.wajahatkarim3.easyflipview.EasyFlipView) groups.get(0).get(0)).isFrontSide());
        long last = 0;
        for (List<View> cards : groups) {
            for (int i = 0; i < cards.size(); i += 2) {
                tap(cards.get(i));
                idle(300);
                last = android.os.SystemClock.elapsedRealtime();   // the pair's flip is in this tap, the game's end 1 s after it
                tap(cards.get(i + 1));
                idle(1100);
            }
        }
        assertEquals("26", ((TextView) game.findViewById(R.id.flips)).getText().toString());
        long seconds = (last + 1000 - start) / 1000;
        int score = (int) (150 - seconds - 26 + 12);
        waitUntil("the summary shows", () -> lastDialog().findViewById(R.id.replay) != null && lastDialog().isShowing());
        idle(1500);
        Dialog summary = lastDialog();
        int sent = server.world().funState(token()).optJSONObject("scores").optInt("2");
        // the game's clock runs at least our seconds (it starts before our start, in the start's tap, and stops after our
        // last + 1 s) and less than a second more (a tap's flip takes under half a second)
        assertTrue(sent + " for " + score, sent == score || sent == score - 1);
        score = sent;
        assertEquals(String.format("%02d", score), shown(summary, R.id.points));
        assertEquals("the high score before it", "00", shown(summary, R.id.high_score_user));
    }

    /** The sequence game from the hub; two rounds repeated (2 + 3 tiles), then a wrong tile ends it with 5 points. */
    @Test
    public void gameThreePlayedToTheEnd() {
        enterGame();
        MiniGamesActivity hub = open(MiniGamesActivity.class, null);
        tap(hub.findViewById(R.id.game_three_play2));
        MiniGameThreeActivity game = follow(hub, MiniGameThreeActivity.class);
        tap(lastDialog().findViewById(R.id.start));
        ViewGroup grid = game.findViewById(R.id.grid_view);
        assertEquals(9, grid.getChildCount());
        for (int round = 0; round < 3; round++) {
            TextView action = game.findViewById(R.id.action);
            for (int t = 0; t < 100 && !action.getText().toString().equals(game.getString(R.string.your_turn)); t++) idle(100);
            // the flashes are not observable under Robolectric (the demo view never shows): the tiles come from the played sequence
            List<View> flashed = new ArrayList<>();
            for (int value : sequenceOf(game)) flashed.add(grid.getChildAt(value - 1));
            assertEquals(round + 2, flashed.size());
            if (round < 2) {
                for (View tile : flashed) tap(tile);
                assertEquals(String.valueOf(round + 1), ((TextView) game.findViewById(R.id.level)).getText().toString());
            } else {
                for (int i = 0; i < 9; i++) {
                    if (grid.getChildAt(i) != flashed.get(0)) {
                        tap(grid.getChildAt(i));
                        break;
                    }
                }
            }
        }
        waitUntil("the summary shows", () -> lastDialog().findViewById(R.id.replay) != null && lastDialog().isShowing());
        idle(1500);
        assertEquals(5, server.world().funState(token()).optJSONObject("scores").optInt("3"));
        assertEquals("05", shown(lastDialog(), R.id.points));
    }
}
