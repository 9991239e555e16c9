/*
 * Tests farm upgrades. open() sets level 2 and cards, taps the farm's upgrade button, and waits
 * until the list is shown and pending answers are in. The tests tap rows found through button(),
 * confirm dialogs, and wait on both the server's upgradeState and the current_upgrade and queue
 * views. Eggs are checked after each paid or refunded step, and a queue request with too few eggs
 * must show the server's 424 message.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.FarmUpgradesActivity;

/** Farm upgrades - start, queue, cancel, speed up with the instant card. */
public class UpgradesTest extends FarmTestBase {

    private FarmUpgradesActivity open() {
        openMain(() -> {
            server.world().setLevel(token(), 2);
            server.world().setCards(token(), 5, 1);
        });
        tap(farm().findViewById(R.id.button_upgrade));
        FarmUpgradesActivity up = next(main);
        waitUntil("the upgrades are listed", () -> texts(up).contains(up.getString(R.string.upgrade)));
        waitForAnswers();   // a later load of the upgrades, answered after a tap, would put back the state before it
        return up;
    }

    private static TextView button(FarmUpgradesActivity up, int row) {
        // Each upgrade row holds its own upgrade_item_button, found under the row's id.
        return up.findViewById(row).findViewById(R.id.upgrade_item_button);
    }

    @Test
    public void startQueueCancelAndFinishWithTheCard() {
        FarmUpgradesActivity up = open();
        assertEquals(View.GONE, up.findViewById(R.id.current_upgrade).getVisibility());

        tap(button(up, R.id.upgrade_tractor));
        waitUntil("the tractor upgrade runs", () -> server.world().upgradeState(token(), 0) == 1
                && up.findViewById(R.id.current_upgrade).getVisibility() == View.VISIBLE);
        // While one upgrade runs, the other rows offer queueing instead of upgrading.
        assertEquals(up.getString(R.string.queue_it), button(up, R.id.upgrade_irrigation).getText().toString());

        // Queueing irrigation costs 10 eggs and adds an entry to the queue.
        tap(button(up, R.id.upgrade_irrigation));
        tap(latestDialog().findViewById(R.id.button_ok));
        ViewGroup queue = up.findViewById(R.id.queued_upgrades_entries);
        waitUntil("irrigation is queued", () -> queue.getChildCount() == 1);
        // Queueing takes 10 of the 50 eggs, leaving 40.
        assertEquals(40, eggsOnServer());

        // Tapping the queued entry cancels it: the eggs come back.
        tap(queue.getChildAt(0).findViewById(R.id.image));
        tap(latestDialog().findViewById(R.id.button_ok));
        // The queue must be empty on the server and in the view, so the app has applied the
        // cancel.
        waitUntil("the queue is empty", () -> server.world().upgradeState(token(), -1) == 0 && queue.getChildCount() == 0);
        // The 10 eggs come back, so the player is at 50 again.
        assertEquals(50, eggsOnServer());

        // The instant card ends the running tractor upgrade: level 1.
        tap(up.findViewById(R.id.upgrade_instant));
        tap(latestDialog().findViewById(R.id.button_apply));
        waitUntil("the tractor reaches level 1", () -> server.world().upgradeState(token(), 1) == 1
                && up.findViewById(R.id.current_upgrade).getVisibility() == View.GONE);
        assertEquals("1", ((TextView) up.findViewById(R.id.upgrade_tractor).findViewById(R.id.upgrade_item_level)).getText().toString());
        // With nothing running, irrigation offers an upgrade again instead of queueing.
        assertEquals(up.getString(R.string.upgrade), button(up, R.id.upgrade_irrigation).getText().toString());
    }

    @Test
    public void cancelTheRunningUpgradeAndQueueWithoutEggs() {
        FarmUpgradesActivity up = open();
        tap(button(up, R.id.upgrade_fast_crops));
        waitUntil("fast crops run", () -> up.findViewById(R.id.current_upgrade).getVisibility() == View.VISIBLE);
        tap(up.findViewById(R.id.upgrade_cancel));
        tap(latestDialog().findViewById(R.id.button_ok));
        waitUntil("nothing runs", () -> server.world().upgradeState(token(), 0) == 0
                && up.findViewById(R.id.current_upgrade).getVisibility() == View.GONE);

        tap(button(up, R.id.upgrade_fast_crops));
        waitUntil("fast crops run again", () -> up.findViewById(R.id.current_upgrade).getVisibility() == View.VISIBLE);
        // Eggs are cut to 5 while fast crops run, below the 10 that queueing costs, so the server
        // refuses the queue request.
        server.world().setEggs(token(), 5);
        tap(button(up, R.id.upgrade_slow_crops));
        tap(latestDialog().findViewById(R.id.button_ok));
        // The shown message is the insufficient-eggs text followed by the server's status code.
        waitUntil("the stand-in refuses: too few eggs", () -> texts(up).contains(up.getString(R.string.insufficient_eggs) + " [424]"));
    }
}
