package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.company.ui.BuyStockDialog;
import app.company.ui.SellFactoryProductDialog;
import app.company.ui.SellFactoryStockDialog;
import app.ui.ViewUtils;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.SpecialOrderDialogFragment;

/** The company's trades: factory stock and product, shares, soup and special orders. */
public class CompanyTradeTest extends CompanyTestBase {

    private View companyCard() {
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        return tab;
    }

    /** The office's transactions, newest first, as the CEO opens them from the tab on the main screen. */
    private CompanyTransactionsActivity transactions() {
        click(companyCard(), R.id.office_action);
        return transactions(next(main, OfficeActivity.class));
    }

    /** The same from the office's own Transactions button. */
    private CompanyTransactionsActivity transactions(OfficeActivity office) {
        click(office.getWindow().getDecorView(), R.id.button_transactions);
        return next(office, CompanyTransactionsActivity.class);
    }

    /** A transaction's row: what it moved and the company's cash after it. */
    private static boolean shows(View row, int cash, int balance) {
        return texts(row).containsAll(Arrays.asList(ViewUtils.formatCurrency(cash),
                String.format(row.getContext().getString(R.string.new_cash_balance), ViewUtils.formatCurrency(balance))));
    }

    /** Picks an amount on a dialog's seek bar and presses the dialog's button. */
    private static void pickAndPress(DialogFragment dialog, int amount, int button) {
        Dialog d = dialog.getDialog();
        ((SeekBar) d.findViewById(R.id.seek_bar)).setProgress(amount);
        click(d.getWindow().getDecorView(), button);
    }

    /** The CEO buys 20 tons of stock, sells 5 tons of it and 4 tons of product; the factory and the company's transactions follow. */
    @Test
    public void factoryBuysStockAndSellsProduct() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().addCompanyCash(me, 10000);
        server.world().setFactory(me, 1, 0, 10);
        openMain();
        View tab = companyCard();
        waitUntil("the tab names the factory", () -> texts(tab).contains("Berries Factory I"));
        click(tab, R.id.factory_action);
        FactoryActivity factory = next(main, FactoryActivity.class);
        assertEquals("Berries", ((TextView) factory.findViewById(R.id.factory_name)).getText().toString());
        TextView stock = factory.findViewById(R.id.factory_stock);
        TextView product = factory.findViewById(R.id.factory_product);

        click(factory.getWindow().getDecorView(), R.id.buy_stock);
        pickAndPress(dialog(factory, BuyStockDialog.class), 20, R.id.button_sell);
        // crop 1 sells at 30 a ton: 20 tons cost 600
        waitUntil("the factory shows the stock", () -> String.format("%.2f / %d", 20f, 1000).equals(stock.getText().toString()));

        click(factory.getWindow().getDecorView(), R.id.sell_stock);
        pickAndPress(dialog(factory, SellFactoryStockDialog.class), 5, R.id.button_sell);
        // stock sells back at the crop's price: 5 tons bring 150
        waitUntil("the factory shows the stock left", () -> String.format("%.2f / %d", 15f, 1000).equals(stock.getText().toString()));

        click(factory.getWindow().getDecorView(), R.id.sell_product);
        pickAndPress(dialog(factory, SellFactoryProductDialog.class), 4, R.id.button_sell);
        // product sells at three times the crop's price: 4 tons bring 360
        waitUntil("the factory shows the product left", () -> product.getText().toString().startsWith(String.format("%.2f", 6f)));
        factory.onBackPressed();   // back on the main screen
        CompanyTransactionsActivity book = transactions();
        assertTrue(shows(row(book, 0), 360, 9910) && shows(row(book, 1), 150, 9550) && shows(row(book, 2), -600, 9400));
    }

    /** The buy slider stops at the stock the company's cash pays for. */
    @Test
    public void factoryRefusesWhatTheCompanyCannotPay() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().addCompanyCash(me, 300);
        server.world().setFactory(me, 1, 0, 10);
        openMain();
        click(companyCard(), R.id.factory_action);
        FactoryActivity factory = next(main, FactoryActivity.class);
        click(factory.getWindow().getDecorView(), R.id.buy_stock);
        DialogFragment buy = dialog(factory, BuyStockDialog.class);
        // the slider stops at what the cash pays for: 300 / 30 = 10 tons
        assertEquals(10, ((SeekBar) buy.getDialog().findViewById(R.id.seek_bar)).getMax());
    }

    /** The player buys 10 shares of the own company with gold eggs; the exchange lists them. */
    @Test
    public void buyOwnShares() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        String token = AppPrefs.AccessToken.getAccessToken(context);
        server.world().setLevel(me, 4);
        int eggs = server.world().funState(token).getInt("credits");
        openMain();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.container)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        click(main.findViewById(R.id.button_stock).getRootView(), R.id.button_stock);
        StockExchangeActivity exchange = next(main, StockExchangeActivity.class);
        waitUntil("the empty list says so", () -> exchange.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        click(exchange.getWindow().getDecorView(), R.id.buy_own_shares);
        DialogFragment buy = (DialogFragment) exchange.getSupportFragmentManager().findFragmentByTag("BuySharesDialog");
        // the slider starts at one step of 10 eggs
        click(buy.getDialog().getWindow().getDecorView(), R.id.button_action);
        View item = row(exchange, 0);
        assertTrue(texts(item).contains("Home Farms"));
        assertTrue(texts(item).contains(String.format(context.getString(R.string.shares_owned), 10)));
        assertEquals(eggs - 10, server.world().funState(token).getInt("credits"));
        assertEquals(eggs - 10, za.co.callevik.cytetec.CyteTecApplication.getSession().farm.getGoldEggs());
    }

    /** The CEO sells a full soup from the office's soup shop; the company earns its price and the tons drop by the target. */
    @Test
    public void sellSoup() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().setSoup(me, 10, 12);
        openMain();
        click(companyCard(), R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_soup);
        SoupShopActivity shop = next(office, SoupShopActivity.class);
        waitUntil("the soup shows the tons", () -> texts(shop).contains("12 / 10 tons"));
        click(shop.getWindow().getDecorView(), R.id.button_sell);
        waitUntil("the soup shows what is left", () -> texts(shop).contains("2 / 10 tons"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();   // the player closes the sale's dialog
        // short of the target now: the sell button does nothing
        click(shop.getWindow().getDecorView(), R.id.button_sell);
        waitForAnswers();
        assertEquals("the second tap sends no sale", 1, server.world().requests().stream().filter(r -> r.startsWith("POST /company/soup")).count());
        // the one sale: ten tons of each of the nine crops at their prices (30 + 34 + ... + 62 = 414)
        shop.onBackPressed();   // back in the office
        CompanyTransactionsActivity book = transactions(office);
        assertTrue(shows(row(book, 0), 4140, 4140));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) book.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** The CEO claims a complete special order from the tab's order box; the order is gone and the company paid. */
    @Test
    public void claimSpecialOrder() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().setSpecialOrder(me, 2, 50, 50);
        openMain();
        View tab = companyCard();
        waitUntil("the order box shows", () -> tab.findViewById(R.id.order_box).getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) tab.findViewById(R.id.order_percentage)).getText().toString());
        click(tab, R.id.order_action);
        DialogFragment order = dialog(main, SpecialOrderDialogFragment.class);
        assertTrue(texts(order.getDialog().getWindow().getDecorView()).contains("50 / 50 tons"));
        click(order.getDialog().getWindow().getDecorView(), R.id.button_claim);
        waitUntil("the snackbar says so", () -> texts(main).contains(context.getString(R.string.sorder_claim_success)));
        waitUntil("the order box goes", () -> tab.findViewById(R.id.order_box).getVisibility() == View.GONE);
        // 50 tons of crop 2 at twice its price of 34
        assertTrue(shows(row(transactions(), 0), 3400, 3400));
    }
}
