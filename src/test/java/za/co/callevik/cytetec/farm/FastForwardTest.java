/*
 * Drives the fast-forward dialog against the server's world and checks both the server and the
 * app's session. open() seeds level 2, 30 minutes and four sowing plots, stores the fast-forward
 * tutorial step, taps the farm's button and waits until the dialog is wired. One test spends
 * minutes with the seek bar and measures a plot's update_in. The other feeds eggs to the chest,
 * checks the minute it pays and the seconds left over, and then checks that a request for more
 * eggs than the player has is refused.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import org.junit.Test;

import app.realm.migrations.AppPrefs;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/** Fast forward (the farm's minutes on every running timer) and the community chest. */
public class FastForwardTest extends FarmTestBase {

    /** Level 2, 30 minutes to spend, every plot sowing (10 minutes left); the dialog from the farm's button. */
    private View open() {
        openMain(() -> {
            server.world().setLevel(token(), 2);
            server.world().setFastForward(token(), 30);
            // Plots 1 to 4 are all set sowing, so the seek bar's maximum is bounded by their time
            // left.
            for (int i = 1; i <= 4; i++) server.world().setPlot(token(), i, 3, 1);
        });
        AppPrefs.TutorialFastForward.setTutorialFastForwardStep(context, 4);
        assertTrue("the button is shown", farm().findViewById(R.id.fast_forward_button).isShown());
        tap(farm().findViewById(R.id.fast_forward_button));
        View ff = latestDialog();
        // The contribute button having a click listener marks that the dialog has finished binding
        // the chest; tapping before then would do nothing.
        waitUntil("the chest shows", () -> ff.findViewById(R.id.contribute).hasOnClickListeners());
        return ff;
    }

    @Test
    public void fiveMinutesForwardShortenEveryPlot() {
        View ff = open();
        // Capped by the plots' 10 minutes left (10 or 11 as the second turns), not by the 30 to spend.
        int max = ((SeekBar) ff.findViewById(R.id.seek_bar)).getMax();
        assertTrue("max " + max, max == 10 || max == 11);
        // Plot 1's update_in is read before spending so that the change can be measured
        // afterwards.
        long until = plotOnServer(1).optLong("update_in");
        ((SeekBar) ff.findViewById(R.id.seek_bar)).setProgress(5);
        tap(ff.findViewById(R.id.button_ok));
        // Both the server and the session must reach 25 (30 - 5), which shows the app has applied
        // the answer as well as sent the request.
        waitUntil("5 of 30 minutes are spent", () -> server.world().fastForwardMinutes(token()) == 25
                && CyteTecApplication.getSession().farm.getFastForwardMinutes() == 25);
        long now = plotOnServer(1).optLong("update_in");
        // Five minutes is 300 s; the 299 to 302 window allows for rounding and for time passing
        // between the two reads.
        assertTrue("plot 1 is 5 minutes nearer its end: " + until + " -> " + now, until - now >= 299 && until - now <= 302);
        waitUntil("the screen says so", () -> texts(main).contains(String.format(main.getString(R.string.fast_forward_success), 5)));
    }

    @Test
    public void eggsInTheChestGiveAMinute() {
        View ff = open();
        assertEquals(0, ((ProgressBar) ff.findViewById(R.id.progress_bar)).getProgress());
        tap(ff.findViewById(R.id.contribute));
        View chest = latestDialog();
        tap(chest.findViewById(R.id.set_amount));
        ((EditText) latestDialog().findViewById(R.id.input)).setText("40");
        tap(latestDialog().findViewById(R.id.button_ok));
        // The seconds field is checked before sending, so the egg-to-seconds conversion is shown
        // to the player before anything reaches the server.
        assertEquals("80.0", ((android.widget.TextView) chest.findViewById(R.id.seconds)).getText().toString());
        tap(chest.findViewById(R.id.button_action));
        // 40 eggs at 0.5 an second: 80 s, one minute out and 20 s left in the chest.
        waitUntil("the chest pays a minute", () -> server.world().fastForwardMinutes(token()) == 31);
        // The 40 eggs are taken from the player, leaving 10.
        assertEquals(10, eggsOnServer());
        // The 20 s left show as progress 200, so the bar counts ten steps a second.
        waitUntil("the bar shows the 20 s left", () -> ((ProgressBar) ff.findViewById(R.id.progress_bar)).getProgress() == 200);
        waitUntil("the farm tab's 31 minutes", () -> "31".equals(((android.widget.TextView) farm()
                .findViewById(R.id.fast_forward_minutes)).getText().toString()));

        // More eggs than the player has: refused with a message.
        tap(ff.findViewById(R.id.contribute));
        View again = latestDialog();
        tap(again.findViewById(R.id.set_amount));
        ((EditText) latestDialog().findViewById(R.id.input)).setText("10");
        tap(latestDialog().findViewById(R.id.button_ok));
        // Eggs are cut to 3 after the amount of 10 has been entered but before sending, so the
        // entry passes and the refusal comes back from the server as a 424.
        server.world().setEggs(token(), 3);
        tap(again.findViewById(R.id.button_action));
        waitUntil("not enough eggs", () -> texts(main).contains(main.getString(R.string.not_enough_credits) + " [424]"));
        // The refused contribution adds nothing, so the minutes stay at 31.
        assertEquals(31, server.world().fastForwardMinutes(token()));
    }
}
