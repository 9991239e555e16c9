/*
 * Exercises the screens reached from the farm tab, each test starting on the main screen through
 * openMain, sometimes after changing this player's state on the test server before the sync. A
 * screen is reached by tapping a farm shortcut or button, and next then builds the activity that
 * tap started. Assertions wait on either the screen's text or the server's record of the player,
 * because requests answer asynchronously. Several tests send requests straight through RestClient,
 * such as a crop sale or a shop purchase, to set up the state that a screen must then show.
 */
package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.dispatch.RestClient;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AchievementsActivity;
import za.co.callevik.cytetec.ui.AutoSellActivity;
import za.co.callevik.cytetec.ui.AutoSellReportsActivity;
import za.co.callevik.cytetec.ui.CalculatorActivity;
import za.co.callevik.cytetec.ui.FinancesActivity;
import za.co.callevik.cytetec.ui.GameHistoryActivity;
import za.co.callevik.cytetec.ui.HistoricLeaderboardActivity;
import za.co.callevik.cytetec.ui.ManagerActivity;
import za.co.callevik.cytetec.ui.ProgressActivity;
import za.co.callevik.cytetec.ui.SyncPlotsActivity;
import za.co.callevik.cytetec.ui.TransactionsHistoryActivity;

/** The screens the farm tab opens (upgrades, fast forward, auto-start and game over have their own tests). */
public class FarmScreensTest extends FarmTestBase {

    /** A farm that may not go for the high-score goal shows no goal card. */
    @Test
    public void noGoalCardWithoutTheGoal() {
        openMain();
        // openMain with no change leaves a farm without the goal, so its card stays gone.
        assertEquals(View.GONE, farm().findViewById(R.id.goal).getVisibility());
    }

    @Test
    public void calculatorNeedsAYieldThenCalculates() {
        openMain();
        tap(farm().findViewById(R.id.shortcut_calculator));
        CalculatorActivity calc = next(main);
        // Lets the calculator's loads answer before its fields are read, so the plots field
        // already holds the farm's count.
        waitForAnswers();
        assertEquals("the farm's 4 plots", "4", ((EditText) calc.findViewById(R.id.plots)).getText().toString());
        TextView result = calc.findViewById(R.id.res_yield);
        // The yield field is still empty, so Calculate shows the yield error and leaves the result
        // blank.
        tap(calc.findViewById(R.id.button_calculate));
        waitForAnswers();
        assertTrue("the player is told", texts(calc).contains(calc.getString(R.string.yield_error)));
        assertEquals("a yield of 0 sends nothing", 0, result.getText().length());
        ((EditText) calc.findViewById(R.id.yield)).setText("12");
        ((EditText) calc.findViewById(R.id.plots)).setText("3");
        tap(calc.findViewById(R.id.tractor));
        // The tractor picker's layout child 1 is tractor level 1.
        tap(((ViewGroup) latestDialog().findViewById(R.id.layout)).getChildAt(1));   // tractor level 1
        tap(calc.findViewById(R.id.button_calculate));
        // 3 plots of 12 t each give 36; the test waits because the answer comes back
        // asynchronously.
        waitUntil("the results follow the inputs: 3 plots of 12 t", () -> "36".equals(result.getText().toString()));
        assertEquals("as the farm sows", "00:10:00", ((TextView) calc.findViewById(R.id.res_sow_duration)).getText().toString());
        // A positive width shows that the apply button was laid out with room to draw.
        waitUntil("the apply button is drawn", () -> calc.findViewById(R.id.button_manager).getWidth() > 0);
    }

    /** With the crops and fertilizers gone from the store, the screen fetches them, its spinner goes and both pickers open. */
    @Test
    public void calculatorFetchesMissingCropsAndFertilizers() {
        openMain();
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // Deletes every Padding and Slider row in one transaction on the default Realm, so the
        // calculator finds its store empty and has to fetch.
        realm.beginTransaction();
        realm.where(app.model.Padding.class).findAll().deleteAllFromRealm();
        realm.where(app.model.Slider.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Closes this thread's instance once the commit is done.
        realm.close();
        tap(farm().findViewById(R.id.shortcut_calculator));
        CalculatorActivity calc = next(main);
        waitForAnswers();
        // After the fetch answers, the loading spinner must be gone.
        assertFalse("the spinner goes", spinnerShown());
        tap(calc.findViewById(R.id.crop));
        assertTrue("the crop picker opens", latestDialog() != null && texts(latestDialog()).contains(app.cytetec.CropPlot.getCropName(calc, 3)));
        // Dismisses the crop picker so that latestDialog next returns the fertilizer picker.
        ShadowDialog.getLatestDialog().dismiss();
        tap(calc.findViewById(R.id.fertilizer));
        assertTrue("the fertilizer picker opens", latestDialog() != null && texts(latestDialog()).contains(app.farm.model.Fertilizer.getFertilizerName(calc, 2)));
    }

    @Test
    public void financesAndTransactions() {
        // The plot is set before the sync, so the finances screen loads it.
        openMain(() -> server.world().setPlot(token(), 1, 3, 3));
        tap(farm().findViewById(R.id.shortcut_report));
        FinancesActivity fin = next(main);
        waitForAnswers();
        assertTrue(texts(fin).contains("$1,000"));
        assertTrue("the sowing plot's 10 t of peppers at $38", texts(fin).containsAll(Arrays.asList("10t", "$380")));
        View cash = fin.findViewById(R.id.farm_cash), row = (View) cash.getParent();
        // The cash value's right edge must stay inside the row's right padding, or the figure
        // would be clipped.
        assertTrue("the value fits", cash.getRight() <= row.getWidth() - row.getPaddingRight());
        server.world().setFarm(token(), 3, 20, 1, false);
        // Sells 10 of crop 3 through the client directly; the server's stock falling to 10 marks
        // the sale as done.
        RestClient.getInstance().send(new app.api.SellCropsRequest(3, 10, 0));
        waitUntil("the sale is made", () -> stockOnServer(3) == 10);
        // The transactions screen is opened from the finances menu, clicked through the activity's
        // shadow.
        shadowOf(fin).clickMenuItem(R.id.action_transactions);
        TransactionsHistoryActivity tx = next(fin);
        waitUntil("the sale is listed", () -> texts(tx).containsAll(Arrays.asList("Crops sold", "10 tons", "$380")));
    }

    @Test
    public void progressMedalsAndHistory() {
        openMain(() -> server.world().setFarm(token(), 3, 20, 1, false));
        // The same direct sale as in the finances test gives the progress screen a biggest sale,
        // tons sold and a tournament rank.
        RestClient.getInstance().send(new app.api.SellCropsRequest(3, 10, 0));
        waitUntil("the sale is made", () -> stockOnServer(3) == 10);
        tap(farm().findViewById(R.id.shortcut_progress));
        ProgressActivity progress = next(main);
        waitUntil("the biggest sale, first; the tons sold; the tournament's leader", () -> texts(progress).toString().contains("Biggest sale, $380, Rank, 1,")
                && texts(progress).toString().contains("Tons sold, 10") && texts(progress).toString().contains("Tournament rank, 1"));
        // With the game stopped on the server, the medals screen is expected to show 3 of 7
        // through the medal_count format.
        server.world().setRunning(false);
        tap(progress.findViewById(R.id.button_achievements));
        AchievementsActivity medals = next(progress);
        waitUntil("the game's three medals are won", () -> texts(medals).contains(
                String.format(medals.getString(R.string.medal_count), 3, 7)));
        tap(progress.findViewById(R.id.button_history));
        GameHistoryActivity history = next(progress);
        androidx.recyclerview.widget.RecyclerView games = history.findViewById(R.id.recycler_view);
        // The history lists exactly one game, and the first box of its row opens that game's
        // leaderboard.
        waitUntil("the finished game is listed", () -> games.getChildCount() == 1);
        tap(views(games.getChildAt(0), R.id.box).get(0));
        HistoricLeaderboardActivity board = next(history);
        waitUntil("game 1's board lists the player", () -> texts(board).contains("Farmer1001"));
    }

    @Test
    public void aHiredManagerPlansTheNextCropOfEveryPlot() {
        openMain(() -> server.world().setPlot(token(), 1, 5, 3));
        tap(farm().findViewById(R.id.button_manager));
        ManagerActivity manager = next(main);
        TextView status = manager.findViewById(R.id.manager_status);
        // Before the purchase, the status reads "not hired".
        assertEquals(manager.getString(R.string.manager_not_hired), status.getText().toString());
        // Hiring the manager (shop product 8) loads the farm again, plots included, with no restart.
        RestClient.getInstance().send(new app.api.BuyShopProductRequest(8, 1));
        waitUntil("the screen shows the hired manager, the plots are back", () -> !status.getText().toString()
                .equals(manager.getString(R.string.manager_not_hired))
                && CyteTecApplication.getSession().farm.isStateSet()
                && CyteTecApplication.getSession().farm.getPlots() != null
                && CyteTecApplication.getSession().farm.getPlots().size() == 4);
        waitForAnswers();   // the hire's loads of the plots, which would otherwise land after the plan's
        tap(manager.findViewById(R.id.sow_all_button));
        // The picker's own view: the hire's answers may still show a spinner over it.
        View picker = ((androidx.fragment.app.DialogFragment) manager.getSupportFragmentManager()
                .findFragmentByTag("PickCropDialog")).getDialog().getWindow().getDecorView();
        // The first crop in the picker is crop 1; with a hired manager, sow-all sets next_crop on
        // the plots, checked here on the first and the last.
        tap(views(picker, R.id.crop_click).get(0));
        waitUntil("every plot plans crop 1", () -> plotOnServer(1).optInt("next_crop") == 1
                && plotOnServer(4).optInt("next_crop") == 1);
        waitUntil("the farm shows the planned crop", () -> views(farm(), R.id.plot_next_circle).get(0).getVisibility() == View.VISIBLE);
        // Closing the manager returns to the farm, where plot 1's action is expected to leave it
        // sowing Berries, the planned crop.
        manager.finish();
        tap(views(farm(), R.id.plot_item_action_button).get(0));
        waitUntil("the harvested plot is sown with the planned crop", () -> texts(farm()).contains("Sowing Berries "));
    }

    @Test
    public void syncMakesEveryGrowingPlotEndTogether() {
        openMain(() -> {
            // All four plots get the same setting before the sync, so every one of them takes part
            // in the sync.
            for (int i = 1; i <= 4; i++) server.world().setPlot(token(), i, 4, 2);
        });
        tap(farm().findViewById(R.id.button_manager));
        ManagerActivity manager = next(main);
        tap(manager.findViewById(R.id.sync_times_button));
        SyncPlotsActivity syncPlots = next(manager);
        // Each of the five condition icons must have been created from the good-tick drawable.
        for (int tick : new int[] {R.id.req_1, R.id.req_2, R.id.req_3, R.id.req_4, R.id.req_5}) {
            assertEquals("every condition is met", R.drawable.message_tick_good, shadowOf(((android.widget.ImageView)
                    syncPlots.findViewById(tick)).getDrawable()).getCreatedFromResId());
        }
        tap(syncPlots.findViewById(R.id.button_apply));
        // Eggs falling to 48 shows that the sync was paid for, and four timers between 01:13 and
        // 01:14 show that every plot now ends together.
        waitUntil("all end with the last (14 min) + 60 min, for 2 eggs", () -> eggsOnServer() == 48
                && texts(farm()).stream().filter(t -> t.matches("01:1[34]:..")).count() == 4);
    }

    @Test
    public void managerSowsAllPlowedPlotsAndOpensSyncAndAutoSell() {
        openMain(() -> {
            server.world().setPlot(token(), 1, 2, 0);
            server.world().setPlot(token(), 2, 2, 0);
        });
        tap(farm().findViewById(R.id.button_manager));
        ManagerActivity manager = next(main);
        waitForAnswers();
        tap(manager.findViewById(R.id.sow_all_button));
        // The first crop in the picker sows both plowed plots with crop 1.
        tap(views(latestDialog(), R.id.crop_click).get(0));
        waitUntil("both plowed plots are sown with crop 1", () -> plotOnServer(1).optInt("crop") == 1
                && plotOnServer(2).optInt("crop") == 1);

        tap(manager.findViewById(R.id.auto_sell_button));
        AutoSellActivity autoSell = next(manager);
        waitForAnswers();
        assertTrue(texts(autoSell).contains(autoSell.getString(R.string.choose_crop_option)));
        // On this screen, button_harvest turns auto-sell on; the server must then show it on both
        // plots, with 2 eggs taken.
        tap(autoSell.findViewById(R.id.button_harvest));
        waitUntil("auto-sell, paid 2 eggs, is on for both sown plots", () -> eggsOnServer() == 48
                && plotOnServer(1).optBoolean("autosell") && plotOnServer(2).optBoolean("autosell"));
        server.world().passTime(token(), 600 + 3600);   // the crop's sowing and growing times
        CyteTecApplication.getSession().requestAllPlots();   // as the plots' timers do
        // State 0 on both plots means each ripe crop was harvested and sold by auto-sell.
        waitUntil("auto-sell sells both ripe crops", () -> plotOnServer(1).optInt("state") == 0 && plotOnServer(2).optInt("state") == 0);
        shadowOf(autoSell).clickMenuItem(R.id.action_reports);
        AutoSellReportsActivity reports = next(autoSell);
        // The reports list one entry per sale, two in all.
        waitUntil("the two sales are listed", () -> ((android.view.ViewGroup) reports.findViewById(R.id.entries)).getChildCount() == 2);
    }
}
