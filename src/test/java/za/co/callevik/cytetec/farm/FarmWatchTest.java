/*
 * Checks the farm tab against the test server's record of the player: the header, plots, alerts
 * and level, working one plot through plow, sow and harvest, and buying plots. Each step acts
 * through the farm's views or a direct request, then waits until both the server's state and the
 * redrawn tab agree. actionText reads a plot row's action label so that each step can be matched
 * to that plot's next action.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import za.co.callevik.cytetec.R;

/** Watch the farm, work a plot, buy a plot. */
public class FarmWatchTest extends FarmTestBase {

    @Test
    public void farmShowsThePlotsLevelAndStockpileOfTheServer() {
        // The farm and eggs are set before the sync, so the first load already shows them.
        openMain(() -> {
            server.world().setFarm(token(), 3, 100, 1, false);
            server.world().setEggs(token(), 20);   // under 30: the starter pack is offered
        });
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Farmer1001"));
        assertTrue(texts.contains("Level 1"));
        assertEquals("4 plots", "4", ((TextView) farm().findViewById(R.id.farm_plots)).getText().toString());
        // The alerts section is expected to offer the starter pack because the eggs are under 30.
        assertTrue(texts(farm().findViewById(R.id.alerts_section)).contains(main.getString(R.string.alert_type_9)));
        View level = farm().findViewById(R.id.farm_level);
        assertTrue("the header column is drawn", level.getWidth() > 0);
        tap(level);
        // Tapping the level opens a dialog that names the level.
        assertTrue(texts(latestDialog()).contains(main.getString(R.string.level)));
        app.dispatch.RestClient.getInstance().send(new app.api.SellCropsRequest(3, 100, 0));   // 100 level points
        waitUntil("sold", () -> stockOnServer(3) == 0);
        // Calls onRefresh directly, as a pull-to-refresh would, to reload the farm after the sale.
        fragment(za.co.callevik.cytetec.ui.FarmFragment.class).onRefresh();
        // The upgrade button at full alpha is checked together with the new level.
        waitUntil("the pull-to-refresh redraws the level", () -> "Level 2".equals(((TextView) level).getText().toString())
                && farm().findViewById(R.id.button_upgrade).getAlpha() == 1f);
        assertEquals("league 3", R.drawable.league_3, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) farm().findViewById(R.id.league)).getDrawable()).getCreatedFromResId());
        // There is one action button for each plot the server holds.
        assertEquals(me().optJSONArray("plots").length(), views(farm(), R.id.plot_item_action_button).size());
    }

    @Test
    public void plowSowAndHarvestAPlot() {
        openMain();
        // On a fresh farm, the first plot's action plows it: state 2 on the server, and its button
        // then reads Sow.
        tap(views(farm(), R.id.plot_item_action_button).get(0));
        waitUntil("plot 1 is plowed on the server and on the screen", () -> plotOnServer(1).optInt("state") == 2
                && actionText(0).equals(main.getString(R.string.plot_sow_action)));

        tap(views(farm(), R.id.plot_item_action_button).get(0));
        View picker = latestDialog();
        List<View> crops = views(picker, R.id.crop_click);
        // The picker lists nine crops, and position 2 is crop 3.
        assertEquals(9, crops.size());
        tap(crops.get(2));
        tap(latestDialog().findViewById(R.id.button_ok));
        waitUntil("plot 1 is sowing crop 3", () -> plotOnServer(1).optInt("crop") == 3
                && plotOnServer(1).optInt("state") == 3);
        server.world().passTime(token(), 600 + 4800);   // its sowing and growing times
        fragment(za.co.callevik.cytetec.ui.FarmFragment.class).onRefresh();
        waitUntil("plot 1 can be harvested", () -> actionText(0).equals(main.getString(R.string.plot_harvest_action)));
        // Plot 2 is still in state 0 after the first plot's sowing and the time skip.
        assertEquals("Plot 2 is untouched", 0, plotOnServer(2).optInt("state"));

        tap(views(farm(), R.id.plot_item_action_button).get(0));
        // The harvest puts 10 t of crop 3 into the stockpile and turns the action back to Plow.
        waitUntil("the harvest reaches the stockpile", () -> stockOnServer(3) == 10
                && actionText(0).equals(main.getString(R.string.plot_plow_action)));
        waitUntil("the stockpile shows it", () -> texts(farm().findViewById(R.id.stockpile_section_1)).contains("10"));
    }

    @Test
    public void buyAPlotAddsItToTheFarm() {
        openMain();
        // The cash is read before the purchase so the plot's cost of 500 can be checked
        // afterwards.
        int cash = me().optJSONObject("farm").optInt("cash");
        tap(decor().findViewById(R.id.buy_new_plot).findViewById(R.id.button_background));
        // Widths above zero show that the dialog's button and name were laid out with room to
        // draw.
        assertTrue("the Buy button is drawn", latestDialog().findViewById(R.id.buy_plot_button).getWidth() > 0);
        assertTrue("a plot's name is drawn", latestDialog().findViewById(R.id.item_name).getWidth() > 0);
        tap(latestDialog().findViewById(R.id.buy_plot_button));
        waitUntil("a fifth plot shows", () -> views(farm(), R.id.plot_item_action_button).size() == 5);
        assertEquals(5, me().optJSONArray("plots").length());
        assertEquals(cash - 500, me().optJSONObject("farm").optInt("cash"));

        // A plot's own Buy joins one more plot to it: five rows, six plots.
        tap(decor().findViewById(R.id.buy_new_plot).findViewById(R.id.button_background));
        tap(latestDialog().findViewById(R.id.item_button));
        waitUntil("6 plots", () -> "6".equals(((TextView) farm().findViewById(R.id.farm_plots)).getText().toString()));
        assertEquals(5, views(farm(), R.id.plot_item_action_button).size());
    }

    /**
     * Reads the action label of the plot row at that position, in layout order.
     */
    private String actionText(int index) {
        return ((TextView) views(farm(), R.id.plot_item_action_text).get(index)).getText().toString();
    }
}
