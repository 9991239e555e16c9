/*
 * Tests plot actions. Each test seeds plots, boosts or eggs through openMain, then acts through
 * the farm tab's views or through a BoosterDialog shown directly. Results are checked on the
 * server (plot state and fertilizer, eggs, stock, free boosts, sent requests) and, where the app
 * keeps a copy, in the session's farm. plotSecondsShown parses a plot's h:m:s countdown, so the
 * booster test can compare the times shown before and after a refresh and after the looper
 * advances.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.ui.BoosterDialog;

import za.co.callevik.cytetec.R;

/** Cancel, fertilize, booster (eggs, free with orders, video), chest and free eggs. */
public class PlotCareTest extends FarmTestBase {

    @Test
    public void fertilizeASowingPlotThenCancelTheSowing() {
        openMain(() -> server.world().setPlot(token(), 1, 3, 4));
        // Cash is read before fertilizing so that the charge of 20 can be checked against it.
        int cash = me().optJSONObject("farm").optInt("cash");
        View fertilize = views(farm(), R.id.plot_item_fertilizer).get(0);
        assertEquals(View.VISIBLE, fertilize.getVisibility());
        tap(fertilize);
        View dialog = latestDialog();
        // Extra slow is tapped only to check the dialog's name and speed labels; slow is the one
        // applied, and the server stores it as fertilizer 1.
        tap(dialog.findViewById(R.id.extra_slow));
        assertEquals("Extra slow", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("100% slower", ((TextView) dialog.findViewById(R.id.speed)).getText().toString());
        tap(dialog.findViewById(R.id.slow));
        tap(dialog.findViewById(R.id.button_apply));
        waitUntil("plot 1 has fertilizer 1", () -> plotOnServer(1).optInt("fertilizer") == 1);
        waitUntil("the app's cash is charged 20",
                () -> za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getCash() == cash - 20);
        // Plot 2 stays at 0 because fertilizer applies only to the tapped plot.
        assertEquals(0, plotOnServer(2).optInt("fertilizer"));

        tap(views(farm(), R.id.plot_item_image).get(0));
        View cancel = latestDialog().findViewById(R.id.button_cancel_sow);
        // A width above zero shows the button has been laid out, not only made visible.
        assertTrue("the cancel button is drawn", cancel.isShown() && cancel.getWidth() > 0);
        tap(cancel);
        tap(latestDialog().findViewById(R.id.button_ok));
        waitUntil("the sowing is cancelled for 5 eggs", () -> plotOnServer(1).optInt("state") == 2);
        // 45 is the 50 eggs the player had before, less the 5 the cancel costs.
        assertEquals(45, eggsOnServer());
        // All four action texts must be present before row 0 is read, so the list has been rebuilt
        // from the new state.
        waitUntil("the plot can be sown again", () -> views(farm(), R.id.plot_item_action_text).size() == 4
                && main.getString(R.string.plot_sow_action).equals(
                ((android.widget.TextView) views(farm(), R.id.plot_item_action_text).get(0)).getText().toString()));
    }

    @Test
    public void boosterFromItsCardPaidWithFiveEggs() {
        openMain(() -> {
            server.world().setPlot(token(), 2, 4, 9);   // growing 8,520 s, past what the boost's hour at double speed covers
            server.world().passTime(token(), -7800);
            server.world().setPlot(token(), 1, 3, 2);   // sowing, 10 minutes left
        });
        View card = farm().findViewById(R.id.booster);
        assertTrue(texts(card).contains(main.getString(R.string.boost_available)));
        tap(card.findViewById(R.id.button_background));
        View view = latestDialog();
        assertEquals(View.VISIBLE, view.findViewById(R.id.non_free_option).getVisibility());
        // A height above zero shows the price has been laid out.
        assertTrue("the price is drawn", view.findViewById(R.id.cost).getHeight() > 0);
        tap(view.findViewById(R.id.button_pay));
        // Paying takes 5 of the 50 eggs, leaving 45.
        waitUntil("the boost is paid", () -> eggsOnServer() == 45);
        // The card's text is formatted with 2, the boost's speed factor.
        String boosting = String.format(main.getString(R.string.boosting), 2);
        waitUntil("the card shows the boost", () -> texts(card).contains(boosting) && latestDialog() == null);
        // A plot's countdown reads the growing time left, the same after a reload, and runs at the boost's speed, so
        // one ready within the boost ends when it is ready.
        waitForAnswers();
        int left = plotSecondsShown(0);
        // About 600 s (10 minutes) is expected; the 570 to 610 window allows for time passing.
        assertTrue("about 10 minutes left: " + left, left > 570 && left < 610);
        // The delta form of assertEquals accepts 8520 give or take 10 s.
        assertEquals(8520, plotSecondsShown(1), 10);
        fragment(za.co.callevik.cytetec.ui.FarmFragment.class).onRefresh();
        waitForAnswers();
        // After the refresh the countdown matches the earlier reading within 2 s, so a reload does
        // not reset it.
        assertEquals(left, plotSecondsShown(0), 2);
        assertEquals(8520, plotSecondsShown(1), 10);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Sixty seconds of looper time take 120 s off the countdown because the boost runs at
        // double speed.
        assertEquals(left - 120, plotSecondsShown(0), 2);
    }

    private int plotSecondsShown(int row) {
        // Expects an h:m:s text, for example 0:10:00 gives 600; a text without two colons or with
        // non-digits throws.
        String[] hms = ((TextView) views(farm(), R.id.plot_item_action_text).get(row)).getText().toString().split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    @Test
    public void boosterIsFreeWithPendingOrders() {
        openMain(() -> server.world().setFreeBoosts(token(), 1));
        BoosterDialog booster = new BoosterDialog();
        // The dialog is shown directly, without going through the farm's card.
        View view = show(booster);
        assertEquals(View.VISIBLE, view.findViewById(R.id.free_option).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.non_free_option).getVisibility());
        tap(view.findViewById(R.id.use));
        // The free boost counts as used only when the server's count is 0 and the dialog has
        // closed.
        waitUntil("the free boost is used", () -> server.world().freeBoosts(token()) == 0 && booster.getDialog() == null);
        // A free boost costs no eggs, so the player still has 50.
        assertEquals(50, eggsOnServer());
    }

    @Test
    public void boosterPaidWithARewardedVideo() {
        openMain();
        za.co.callevik.cytetec.CyteTecApplication.getAdvertManager().cacheRewardedVideo(main); // as the farm does for an order
        waitUntil("a video is loaded", () -> za.co.callevik.cytetec.CyteTecApplication.getAdvertManager().isRewardedVideoLoaded());
        BoosterDialog booster = new BoosterDialog();
        View view = show(booster);
        tap(view.findViewById(R.id.button_play));
        // Spaces are stripped before matching, so the JSON's spacing does not affect the check for
        // free true.
        waitUntil("the video's boost is sent free", () -> server.world().requests().stream()
                .anyMatch(r -> r.startsWith("POST /boost") && r.replace(" ", "").contains("\"free\":true")));
        waitUntil("the dialog closes", () -> booster.getDialog() == null);
        // A boost paid with a video costs no eggs.
        assertEquals(50, eggsOnServer());
    }

    @Test
    public void theNestGivesEggsAndTwoHarvestsFindAChest() {
        openMain(() -> {
            server.world().setPlot(token(), 1, 5, 2);
            server.world().setPlot(token(), 2, 5, 2);
        });
        View icon = farm().findViewById(R.id.action_icon);
        assertEquals("the nest is offered", View.VISIBLE, icon.getVisibility());
        tap(icon);
        tap(latestDialog().findViewById(R.id.egg_box_1));
        // 54 is the 50 eggs before plus one egg for each of the four plots.
        waitUntil("the nest's eggs (one a plot) reach the farm", () -> eggsOnServer() == 54
                && za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getTotalEggs(main) == 54);

        tap(views(farm(), R.id.plot_item_action_button).get(0));
        waitUntil("plot 1 is harvested", () -> plotOnServer(1).optInt("state") != 5);
        tap(views(farm(), R.id.plot_item_action_button).get(1));
        waitUntil("plot 2 is harvested", () -> plotOnServer(2).optInt("state") != 5);
        // The refresh makes the farm reload, which swaps the nest icon for the chest.
        fragment(za.co.callevik.cytetec.ui.FarmFragment.class).onRefresh();
        // The drawable's source resource id is read from its shadow to tell the chest from the
        // nest.
        waitUntil("the chest is offered", () -> org.robolectric.Shadows.shadowOf(((android.widget.ImageView) icon)
                .getDrawable()).getCreatedFromResId() == R.drawable.chest_icon);
        tap(icon);
        waitUntil("the chest opens", () -> latestDialog() != null
                && texts(latestDialog()).contains(main.getString(R.string.chest_found)));
        View view = latestDialog();
        assertTrue("the closed chest is drawn", ((android.widget.ImageView) view.findViewById(R.id.chest)).getDrawable() != null);
        tap(view.findViewById(R.id.chest));
        // The expected text is formatted with 5 and crop 2's name, matching the stock checked
        // below.
        String reward = String.format(main.getString(R.string.chest_reward_stockpile), 5,
                app.cytetec.CropPlot.getCropName(main, 2));
        waitUntil("the chest shows its reward", () -> texts(view).contains(reward));
        assertEquals("the two harvests' 20 t and the chest's 5", 25, stockOnServer(2));
    }
}
