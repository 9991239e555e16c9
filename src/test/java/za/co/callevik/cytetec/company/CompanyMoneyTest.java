package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;

public class CompanyMoneyTest extends CompanyTestBase {

    /** The company's finances (from the equity on the tab), its transactions and its plots (from the office). */
    @Test
    public void financesTransactionsAndPlots() throws Exception {
        JSONObject member = foundCompanyWithMember();
        server.world().setFarm(AppPrefs.AccessToken.getAccessToken(context), 1, 30, 1, false);
        server.world().setFarm(member.getString("token"), 1, 12, 1, false);
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.company_equity);
        CompanyFinancesActivity finances = next(main, CompanyFinancesActivity.class);
        // the daily interest comes at the game day's turn, hours away
        assertTrue(((TextView) finances.findViewById(R.id.next_interest)).getText().toString().matches("Next interest in \\d+h \\d+min.*"));

        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_transactions);
        CompanyTransactionsActivity transactions = next(office, CompanyTransactionsActivity.class);
        waitUntil("the empty list says so", () -> transactions.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        click(office.getWindow().getDecorView(), R.id.button_info);
        CompanyPlotsActivity plots = next(office, CompanyPlotsActivity.class);
        // two members with four empty plots each
        TextView total = plots.findViewById(R.id.total_p);
        waitUntil("the plots are counted", () -> "8".equals(total.getText().toString()));
        assertEquals("8", ((TextView) plots.findViewById(R.id.empty_p)).getText().toString());
        assertEquals("4", ((TextView) plots.findViewById(R.id.clones)).getText().toString());   // this player's own
        // the first crop's row (after the heading) holds the members' 30 and 12 tons
        View berries = ((android.widget.TableLayout) plots.findViewById(R.id.crops_list)).getChildAt(1);
        assertEquals("42", ((TextView) berries.findViewById(R.id.stockpile)).getText().toString());
    }

    /** The CEO moves 200 of the brokerage's 500 into company cash from the tab's brokerage box; the office's transactions list it. */
    @Test
    public void brokerageTransferIntoCash() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().addBrokerage(me, 500);
        openMain();
        View tab = companyTab();
        waitUntil("the brokerage box shows", () -> tab.findViewById(R.id.brokerage_box).getVisibility() == View.VISIBLE);
        click(tab, R.id.brokerage_action);
        android.app.Dialog transfer = dialog(main, app.company.ui.BrokerageTransferDialog.class).getDialog();
        ((android.widget.SeekBar) transfer.findViewById(R.id.seek_bar)).setProgress(200);
        click(transfer.getWindow().getDecorView(), R.id.button_transfer);
        TextView balance = tab.findViewById(R.id.brokerage_balance);
        waitUntil("the tab shows the brokerage left",
                () -> app.ui.ViewUtils.formatCurrency(300).equals(balance.getText().toString()));

        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_transactions);
        View item = row(next(office, CompanyTransactionsActivity.class), 0);
        String cash = app.ui.ViewUtils.formatCurrency(200);
        assertTrue(texts(item).contains("Farmer" + me));
        assertTrue(texts(item).contains(cash));
        assertTrue(texts(item).contains(String.format(context.getString(R.string.new_cash_balance), cash)));
    }

    /** A member with a share in the trust fund cashes it out; the cash reaches the farm. */
    @Test
    public void cashOutTrustFund() throws Exception {
        foundCompanyWithMember();
        int me = AppPrefs.UserId.getUserId(context);
        server.world().addTrust(me, 300);
        int cashBefore = server.world().player(AppPrefs.AccessToken.getAccessToken(context)).getJSONObject("farm").getInt("cash");
        openMain();
        View tab = companyTab();
        waitUntil("the trust box shows", () -> tab.findViewById(R.id.trust_box).getVisibility() == View.VISIBLE);
        click(tab, R.id.trust_action);
        TrustFundActivity trust = next(main, TrustFundActivity.class);
        click(trust.getWindow().getDecorView(), R.id.cash_out_button);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_ok);
        waitUntil("the trust fund screen closes", trust::isFinishing);
        JSONObject farm = server.world().player(AppPrefs.AccessToken.getAccessToken(context));
        assertEquals(cashBefore + 300, farm.getJSONObject("farm").getInt("cash"));
    }

    /** The office's soup shop stays closed while the company has no soup target (the feature is off). */
    @Test
    public void soupShopClosedWithoutTarget() throws Exception {
        foundCompanyWithMember();
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        click(tab, R.id.office_action);
        OfficeActivity office = next(main, OfficeActivity.class);
        click(office.getWindow().getDecorView(), R.id.button_soup);
        assertEquals(null, org.robolectric.Shadows.shadowOf(office).getNextStartedActivity());
        waitUntil("the snackbar says the feature is off",
                () -> texts(office).contains(context.getString(R.string.app_feature_disabled)));
    }

    /** Before there is a factory, the tab's factory card asks for construction and says how much cash is still short. */
    @Test
    public void factoryConstructionNeedsCash() throws Exception {
        foundCompanyWithMember();
        openMain();
        View tab = companyTab();
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        // the company has no cash and the first factory costs 5000 (GET /factories)
        String cost = app.ui.ViewUtils.formatCompactNumber(main, 5000);
        assertEquals("$0 / $" + cost, ((TextView) tab.findViewById(R.id.factory_description)).getText().toString());
        assertEquals(context.getString(R.string.factory), ((TextView) tab.findViewById(R.id.factory_name)).getText().toString().trim());
        click(tab, R.id.factory_action);
        waitUntil("the snackbar says what is short",
                () -> texts(main).contains(context.getString(R.string.factory_construct_short, cost)));
    }
}
