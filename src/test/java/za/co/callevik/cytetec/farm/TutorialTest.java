package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.farm.model.Tutorial;
import app.realm.migrations.AppPrefs;
import app.ui.MarketFragment;

import za.co.callevik.cytetec.R;

/** A new player's first screens: the tutorial leads from the farm tab to its end, and the bottom bar's buttons carry words. */
public class TutorialTest extends FarmTestBase {

    @Test
    public void newPlayerReadsEachStepAndFinishesTheTutorialByDoingIt() {
        // A new player starts at the tutorial's first step (the other farm tests start past it).
        openMain(() -> AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 0));
        TextView text = farm().findViewById(R.id.tutorial_text);
        assertTrue(text.isShown());
        List<String> bar = texts(main.findViewById(R.id.bottom_menu));
        assertTrue(bar.toString(), bar.contains("Cards") && bar.contains("Shop"));

        // A long press offers to turn the tutorial off; the dialog's buttons carry words.
        farm().findViewById(R.id.farmer_john).performLongClick();
        ShadowLooper.idleMainLooper();
        List<String> confirm = texts(latestDialog());
        assertTrue(confirm.toString(), confirm.contains("OK") && confirm.contains("Cancel"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Steps 0 to 5: tap Farmer John.
        for (int step = 0; step < 6; step++) {
            expect(text, "tutorial_step_" + step);
            tap(farm().findViewById(R.id.farmer_john));
        }
        // 6-9: plow each plot; 10-12: sow three of them.
        for (int plot = 0; plot < 4; plot++) {
            expect(text, "tutorial_step_" + (6 + plot));
            tap(views(farm(), R.id.plot_item_action_button).get(plot));
        }
        for (int plot = 0; plot < 3; plot++) {
            expect(text, "tutorial_step_" + (10 + plot));
            sow(plot);
        }
        // 13-15: read about sowing, growing and fertilizer; 16: sow the last plot.
        for (int step = 13; step < 16; step++) {
            expect(text, "tutorial_step_" + step);
            tap(farm().findViewById(R.id.farmer_john));
        }
        expect(text, "tutorial_step_16");
        sow(3);

        // 17: the fertilizer icon of the plot that is sowing opens the fertilizers (bought after the first market).
        expect(text, "tutorial_step_17");
        waitUntil("the sown plot offers fertilizer", () -> views(farm(), R.id.plot_item_fertilizer).get(3).isShown());
        tap(views(farm(), R.id.plot_item_fertilizer).get(3));
        expect(text, "tutorial_step_18");
        tap(latestDialog().findViewById(R.id.button_cancel));

        // 18: the crops grow. The farm's refresh after the sowing time finds them growing, which moves nothing;
        // after the growing time it finds them ripe.
        server.world().passTime(token(), 600);
        refreshFarm();
        waitUntil("the plots are growing", () -> za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getPlots().get(3).getState() == 4);
        assertEquals(18, Tutorial.getCurrentStep(context));
        waitForAnswers();   // the refresh's loads, whose growing plots would otherwise land after the ripe ones
        server.world().passTime(token(), 3600);
        refreshFarm();
        expect(text, "tutorial_step_19");
        waitUntil("the ripe plot offers its harvest", () -> main.getString(R.string.plot_harvest_action).equals(
                ((TextView) views(farm(), R.id.plot_item_action_text).get(3)).getText().toString()));
        tap(views(farm(), R.id.plot_item_action_button).get(3));
        waitUntil("the harvest reaches the stockpile", () -> za.co.callevik.cytetec.CyteTecApplication.getSession().cropManager.getCrop(1).getStock() == 10);
        for (int step = 20; step < 22; step++) {
            expect(text, "tutorial_step_" + step);
            tap(farm().findViewById(R.id.farmer_john));
        }

        // 22-28 on the Market tab: its hint, a refresh, a sale, two hints, a graph and a crop's info.
        expect(text, "tutorial_step_22");
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View market = fragment(MarketFragment.class).getView();
        View hint = market.findViewById(R.id.tutorial_text);
        expect((TextView) hint, "tutorial_market_22");
        assertTrue("the trades' picture buttons carry words", texts(market).containsAll(java.util.Arrays.asList("Auto-trade", "Help")));
        tap(market.findViewById(R.id.farmer_john));
        expect((TextView) hint, "tutorial_market_23");
        fragment(MarketFragment.class).onRefresh();
        expect((TextView) hint, "tutorial_market_24");
        waitUntil("the refreshed list offers the harvest for sale", () -> row(market, 1).findViewById(R.id.crop_button_sell).hasOnClickListeners());
        tap(row(market, 1).findViewById(R.id.crop_tab));   // the row opens, as the hint says
        tap(row(market, 1).findViewById(R.id.crop_button_sell));
        tap(latestDialog().findViewById(R.id.button_sell));
        next(main);
        waitUntil("the sale is made", () -> stockOnServer(1) < 10);
        expect((TextView) hint, "tutorial_market_25");
        tap(market.findViewById(R.id.farmer_john));
        expect((TextView) hint, "tutorial_market_26");
        tap(market.findViewById(R.id.farmer_john));
        expect((TextView) hint, "tutorial_market_27");
        tap(row(market, 1).findViewById(R.id.crop_graph));
        next(main);
        expect((TextView) hint, "tutorial_market_28");
        tap(row(market, 1).findViewById(R.id.plot_circle));

        // 29: back on the Farm tab (by way of Chat); 30-31 taps; 32 the total worth opens the finances.
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        TextView box = farm().findViewById(R.id.tutorial_text);
        for (int step = 30; step < 32; step++) {
            expect(box, "tutorial_step_" + step);
            tap(farm().findViewById(R.id.farmer_john));
        }
        expect(box, "tutorial_step_32");
        tap(farm().findViewById(R.id.total_equity));
        next(main);
        waitUntil("the tutorial is finished", () -> Tutorial.isFinished(context));
    }

    /** Sows crop 1 (berries) on a plowed plot from its Sow button, as the player picks it. */
    private void sow(int plot) {
        tap(views(farm(), R.id.plot_item_action_button).get(plot));
        tap(views(latestDialog(), R.id.crop_click).get(0));
        tap(latestDialog().findViewById(R.id.button_ok));
    }

    private void expect(TextView text, String name) {
        String wanted = main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName()));
        waitUntil("the tutorial shows " + name, () -> wanted.equals(text.getText().toString()));
    }

    /** Pulls the farm tab down, as the player refreshes it. */
    private void refreshFarm() {
        fragment(za.co.callevik.cytetec.ui.FarmFragment.class).onRefresh();
        ShadowLooper.idleMainLooper();
    }

    private static View row(View market, int crop) {
        return ((ViewGroup) market.findViewById(R.id.market_crops_list)).getChildAt(crop - 1);
    }
}
