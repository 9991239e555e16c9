package za.co.callevik.cytetec.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cytetec.CropPlot;
import app.realm.migrations.AppPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.minigames.MiniGameLeaderboardActivity;
import za.co.callevik.cytetec.minigames.MiniGameOneActivity;
import za.co.callevik.cytetec.minigames.MiniGamesActivity;

public class MiniGamesTest extends FunTestBase {

    private static int valueShown(ImageView crop, int max) {
        int res = shadowOf(crop.getDrawable()).getCreatedFromResId();
        for (int v = 1; v <= max; v++) {
            if (CropPlot.getCropIcon(v) == res) return v;
        }
        throw new AssertionError("unknown crop icon");
    }

    /** Game one from the hub, three right answers and a wrong one; the score goes to the server, the summary and the leaderboard. */
    @Test
    public void gameOneScoreReachesSummaryAndLeaderboard() {
        enterGame();
        MiniGamesActivity hub = open(MiniGamesActivity.class, null);
        tap(hub.findViewById(R.id.game_one_play2));
        MiniGameOneActivity game = follow(hub, MiniGameOneActivity.class);
        tap(lastDialog().findViewById(R.id.start));
        ProgressBar clock = game.findViewById(R.id.progress_bar);
        // a tap before the clock's first tick closes the game (checkAnswer), and no player is that quick
        waitUntil("the clock runs", () -> clock.getProgress() < 12000);
        ImageView left = game.findViewById(R.id.crop1);
        ImageView right = game.findViewById(R.id.crop2);
        TextView command = game.findViewById(R.id.command);
        for (int round = 0; round < 4; round++) {
            int a = valueShown(left, 9);
            int b = valueShown(right, 9);
            boolean longer = command.getText().toString().equals(game.getString(R.string.longer));
            boolean leftRight = longer ? a > b : a < b;
            // three right answers, then a wrong one ends the game
            tap((round < 3) == leftRight ? left : right);
        }
        waitUntil("the summary shows", () -> lastDialog().findViewById(R.id.replay) != null && lastDialog().isShowing());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog summary = lastDialog();
        assertEquals("03", ((TextView) summary.findViewById(R.id.points)).getText().toString());
        // The first score beats the high scores that stood before it, the all-time one first.
        assertEquals("00", ((TextView) summary.findViewById(R.id.high_score_user)).getText().toString());
        assertEquals(game.getString(R.string.beaten_high_score_all_time), ((TextView) summary.findViewById(R.id.description)).getText().toString());
        String token = token();
        // The score earns a feather (one for each 10 points begun), shown and added to the player's.
        assertEquals("01", ((TextView) summary.findViewById(R.id.tokens)).getText().toString());
        assertEquals(1, za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getTokenBalance());

        tap(summary.findViewById(R.id.leaderboard));
        MiniGameLeaderboardActivity board = follow(game, MiniGameLeaderboardActivity.class);
        waitUntil("the leaderboard lists the score", () -> texts(board).contains("003"));
        assertTrue(texts(board).toString(), texts(board).contains("Farmer" + AppPrefs.UserId.getUserId(context)));
    }

    /** A rewarded video earns a feather (POST /event/13), which pays for a spin of the wheel (GET /luckyspin). */
    @Test
    public void videoEarnsFeatherThatPaysForAWheelSpin() {
        enterGame();
        MiniGamesActivity hub = open(MiniGamesActivity.class, null);
        waitUntil("a video is loaded", () -> za.co.callevik.cytetec.CyteTecApplication.getAdvertManager().isRewardedVideoLoaded());
        tap(hub.findViewById(R.id.video_button));
        waitUntil("the server counted the video", () -> server.world().funState(token()).optInt("tokens") == 1);
        waitUntil("the feathers are shown", () -> texts(hub).contains("1"));
        assertEquals(1, za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getTokenBalance());

        waitUntil("the spin is offered", () -> hub.findViewById(R.id.spin).hasOnClickListeners());
        tap(hub.findViewById(R.id.spin));
        za.co.callevik.cytetec.ui.LuckyWheelActivity wheel = follow(hub, za.co.callevik.cytetec.ui.LuckyWheelActivity.class);
        tap(wheel.findViewById(R.id.spin));
        waitUntil("the server spun", () -> server.world().funState(token()).optInt("spins") == 1);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        org.json.JSONObject state = server.world().funState(token());
        assertEquals(0, state.optInt("tokens"));
        // The app takes the feather off when the spin's answer comes, on OkHttp's thread.
        waitUntil("the app counts the spent feather", () -> za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getTokenBalance() == 0);
        // The dialog shows the prize the server drew; won eggs are added to the 50.
        assertTrue(lastDialog().isShowing());
        String prize = ((TextView) lastDialog().findViewById(R.id.item_name)).getText().toString();
        int amount = Integer.parseInt(((TextView) lastDialog().findViewById(R.id.item_quantity)).getText().toString());
        assertTrue(prize, !prize.isEmpty() && amount > 0);
        assertEquals(50 + (prize.equals(wheel.getString(R.string.eggs_exclamation)) ? amount : 0), state.optInt("credits"));
    }
}
