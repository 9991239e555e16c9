package za.co.callevik.cytetec.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AchievementsActivity;
import za.co.callevik.cytetec.ui.AutoSellActivity;
import za.co.callevik.cytetec.ui.CalculatorActivity;
import za.co.callevik.cytetec.ui.FinancesActivity;
import za.co.callevik.cytetec.ui.GameHistoryActivity;
import za.co.callevik.cytetec.ui.ManagerActivity;
import za.co.callevik.cytetec.ui.ProgressActivity;
import za.co.callevik.cytetec.ui.SyncPlotsActivity;
import za.co.callevik.cytetec.ui.TransactionsHistoryActivity;

/** Jobs 19-24: the screens the farm tab opens (15, 16, 22 and 25 have their own tests). */
public class FarmScreensTest extends FarmTestBase {

    private void settle(Activity a) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
        System.out.println("SCREEN " + a.getClass().getSimpleName() + " " + texts(a));
    }

    @Test
    public void calculatorNeedsAYieldThenCalculates() {
        openMain();
        click(farm().findViewById(R.id.shortcut_calculator));
        CalculatorActivity calc = next(main);
        settle(calc);
        TextView result = calc.findViewById(R.id.res_yield);
        click(calc.findViewById(R.id.button_calculate));
        settle(calc);
        assertEquals("a yield of 0 sends nothing", 0, result.getText().length());
        ((EditText) calc.findViewById(R.id.yield)).setText("12");
        click(calc.findViewById(R.id.button_calculate));
        waitUntil("the results show", () -> result.getText().length() > 0);
        settle(calc);
    }

    @Test
    public void financesAndTransactions() {
        openMain();
        click(farm().findViewById(R.id.shortcut_report));
        FinancesActivity fin = next(main);
        settle(fin);
        assertTrue(texts(fin).contains("$1,000"));
        shadowOf(fin).clickMenuItem(R.id.action_transactions);
        TransactionsHistoryActivity tx = next(fin);
        settle(tx);
    }

    @Test
    public void progressMedalsAndHistory() {
        openMain();
        click(farm().findViewById(R.id.shortcut_progress));
        ProgressActivity progress = next(main);
        settle(progress);
        waitUntil("the progress shows the equity", () -> texts(progress).contains("$3,000"));
        click(progress.findViewById(R.id.button_achievements));
        AchievementsActivity medals = next(progress);
        settle(medals);
        click(progress.findViewById(R.id.button_history));
        GameHistoryActivity history = next(progress);
        settle(history);
    }

    @Test
    public void managerSowsAllPlowedPlotsAndOpensSyncAndAutoSell() {
        openMain(() -> {
            server.world().setPlot(token(), 1, 2, 0);
            server.world().setPlot(token(), 2, 2, 0);
        });
        click(farm().findViewById(R.id.button_manager));
        ManagerActivity manager = next(main);
        settle(manager);
        click(manager.findViewById(R.id.sow_all_button));
        click(views(latestDialog(), R.id.crop_click).get(0));
        waitUntil("both plowed plots are sown with crop 1", () -> plotOnServer(1).optInt("crop") == 1
                && plotOnServer(2).optInt("crop") == 1);
        assertEquals(0, plotOnServer(3).optInt("crop"));

        click(manager.findViewById(R.id.sync_times_button));
        SyncPlotsActivity syncPlots = next(manager);
        settle(syncPlots);
        click(manager.findViewById(R.id.auto_sell_button));
        AutoSellActivity autoSell = next(manager);
        settle(autoSell);
    }
}
