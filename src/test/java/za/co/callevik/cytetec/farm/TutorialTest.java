package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.realm.migrations.AppPrefs;

import za.co.callevik.cytetec.R;

/** A new player's first screens: the tutorial leads from the farm tab, and the bottom bar's buttons carry words. */
public class TutorialTest extends FarmTestBase {

    @Test
    public void newPlayerReadsEachStepAndMovesOnByDoingIt() {
        // A new player starts at the tutorial's first step (the other farm tests start past it).
        openMain(() -> AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 0));
        TextView text = farm().findViewById(R.id.tutorial_text);
        assertTrue(text.isShown());
        assertEquals(main.getString(R.string.tutorial_step_0), text.getText().toString());
        List<String> bar = texts(main.findViewById(R.id.bottom_menu));
        assertTrue(bar.toString(), bar.contains("Cards") && bar.contains("Shop"));

        // Steps 0 to 5 wait for a tap on Farmer John, step 6 for plowing.
        for (int i = 0; i < 6; i++) {
            click(farm().findViewById(R.id.farmer_john));
        }
        assertEquals(main.getString(R.string.tutorial_step_6), text.getText().toString());
        click(views(farm(), R.id.plot_item_action_button).get(0));
        waitUntil("plowing moves the tutorial on", () -> main.getString(R.string.tutorial_step_7).equals(text.getText().toString()));

        // A long press offers to turn the tutorial off; the dialog's buttons carry words.
        farm().findViewById(R.id.farmer_john).performLongClick();
        ShadowLooper.idleMainLooper();
        List<String> confirm = texts(latestDialog());
        assertTrue(confirm.toString(), confirm.contains("OK") && confirm.contains("Cancel"));
    }
}
