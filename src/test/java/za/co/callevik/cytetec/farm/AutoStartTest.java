package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AutoStartActivity;

/** Job 22: auto-start (opened from GameOverFragment2 or the advanced settings). */
public class AutoStartTest extends FarmTestBase {

    @Test
    public void autoStartLoadsTheChoiceAndRefusesAnIncompleteOne() {
        openMain();
        AutoStartActivity auto = Robolectric.buildActivity(AutoStartActivity.class).setup().get();
        waitUntil("the saved choice is loaded", () -> texts(auto).contains(auto.getString(R.string.farm_label_auto_start_active)));
        click(auto.findViewById(R.id.button_apply));
        ShadowLooper.idleMainLooper();
        // No crop picked (the stand-in has none saved): a snackbar, and nothing is sent.
        assertTrue(!auto.isFinishing());
    }
}
