/*
 * Drives the auto-start screen against the test server. Each picker is opened by tapping its slot
 * and choosing a child of the dialog's layout, and Apply is tried three times: with no crop, with
 * an upgrade missing, then with every slot filled. The saved choice is read back from the server's
 * world, and the screen is opened again to check that it shows the choice as active.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AutoStartActivity;

/** Auto-start (opened from GameOverFragment2 or the advanced settings). */
public class AutoStartTest extends FarmTestBase {

    /**
     * Builds, creates, starts and resumes a new activity on each call, so a second call shows
     * whatever the server holds at that moment.
     */
    private AutoStartActivity open() {
        return Robolectric.buildActivity(AutoStartActivity.class).setup().get();
    }

    /** Opens a slot's picker and picks its n-th choice. */
    private void pick(AutoStartActivity auto, int slot, int n) {
        // n counts from zero over the picker's layout children, so an n of 2 taps the third
        // choice.
        tap(auto.findViewById(slot));
        tap(((ViewGroup) latestDialog().findViewById(R.id.layout)).getChildAt(n));
    }

    @Test
    public void aFullChoiceIsSavedAnIncompleteOneRefused() {
        openMain();
        AutoStartActivity auto = open();
        // The cost row shows only once the pickers are ready, so no pick is tried before then.
        waitUntil("the pickers are ready", () -> auto.findViewById(R.id.cost).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, auto.findViewById(R.id.activated).getVisibility());

        // Nothing is picked yet, so Apply is refused with the crop message and the screen stays
        // open.
        tap(auto.findViewById(R.id.button_apply));
        assertTrue(texts(auto).contains(auto.getString(R.string.invalid_crop_selected)));
        pick(auto, R.id.crop, 2);
        pick(auto, R.id.fertilizer, 1);
        pick(auto, R.id.upgrade1, 0);
        pick(auto, R.id.upgrade2, 1);
        tap(auto.findViewById(R.id.button_apply));
        // The third upgrade slot is still empty, so this time Apply is refused with the upgrade
        // message.
        assertTrue(texts(auto).contains(auto.getString(R.string.invalid_upgrade_selected)));

        pick(auto, R.id.upgrade3, 4);
        tap(auto.findViewById(R.id.button_apply));
        waitUntil("the choice is saved and the screen closes", auto::isFinishing);
        org.json.JSONObject saved = server.world().autoStart(token());
        // The crop picked at position 2 is saved as crop 3.
        assertEquals(3, saved.optInt("crop"));
        assertEquals("the second fertilizer listed, fastest first (6, then 4)", 4, saved.optInt("fertilizer"));
        // Positions 0, 1 and 4 in the upgrade pickers are saved as 1, 2 and 5.
        assertEquals("[1,2,5]", saved.optJSONArray("upgrades").toString());

        // Opened again, it shows the saved choice as active and offers an update.
        AutoStartActivity again = open();
        waitUntil("the saved choice is loaded", () -> texts(again).contains(again.getString(R.string.farm_label_auto_start_active)));
        assertEquals(again.getString(R.string.update), ((TextView) again.findViewById(R.id.button_apply)).getText().toString());
        // An active choice hides the cost row that a first choice shows.
        assertEquals(View.GONE, again.findViewById(R.id.cost).getVisibility());
    }
}
