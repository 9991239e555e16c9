package za.co.callevik.cytetec.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.*;
import app.dispatch.ApiRequest;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import events.ResponseEvent;
import app.api.JoinGameRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import android.app.Dialog;
import android.provider.AlarmClock;

import app.cytetec.CropPlot;

import com.github.mikephil.charting.charts.LineChart;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.MarketReportGraphActivity;
import za.co.callevik.cytetec.ui.SellCropActivity;
import za.co.callevik.cytetec.ui.CardsActivity;
import za.co.callevik.cytetec.ui.DemandsActivity;
import za.co.callevik.cytetec.ui.MarketSalesActivity;
import za.co.callevik.cytetec.ui.MarketReportActivity;
import za.co.callevik.cytetec.ui.SellTradeActivity;
import app.ui.ViewUtils;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.MainActivity;

/** The Market tab and the screens it opens. */
public class MarketTest extends AppTestBase {

    private String token;

    /** Registers, joins, syncs (15 steps) as the app does, and opens MainActivity on the Market tab. */
    private MainActivity openMarket(int crop, int quantity, int level, boolean influence) {
        register();
        token = AppPrefs.AccessToken.getAccessToken(context);
        server.world().setFarm(token, crop, quantity, level, influence);
        AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 1000);
        send(new JoinGameRequest());
        send(new GetGameStateRequest(false));
        // The sync's 15 steps, one after another as SyncActivity sends them.
        ApiRequest[] steps = {new GetConfigRequest(), new GetCropInfoRequest(), new GetFertilizersRequest(),
                new GetShopRequest(), new GetAchievementsRequest(), new FactoriesRequest(), new GetCardsRequest(),
                new GetPurchasesRequest(), new GetFarmUpgradesRequest(), new GetUserProfileRequest(),
                new GetFarmRequest(), new GetPlotsRequest(), new GetMarketRequest(), new GetCompanyRequest(),
                new GetStoreRequest()};
        for (ApiRequest step : steps) {
            send(step);
        }
        AppPrefs.SyncBookmark.setSyncBookmark(context, 15);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2, false);
        waitUntil("the market tab shows", () -> texts(main).contains("$30 / " + main.getString(R.string.tons_short)));
        return main;
    }

    /** Starts a screen as the app's intent does. */
    protected <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Sends a request the way the app does and waits for its answer on the bus. */
    protected static ResponseEvent send(ApiRequest request) {
        Spy spy = new Spy(request.getAction());
        EventBus.getDefault().register(spy);
        RestClient.getInstance().send(request);
        waitUntil("the answer to " + request.getAction(), () -> spy.event != null);
        EventBus.getDefault().unregister(spy);
        return spy.event;
    }

    public static class Spy {
        final RequestAction action;
        ResponseEvent event;

        Spy(RequestAction action) {
            this.action = action;
        }

        public void onEventMainThread(ResponseEvent e) {
            if (e.getAction() == action) {
                event = e;
            }
        }
    }

    /** The market row of a crop (1-based), opened by a tap on it as a player opens it to reach its buttons. */
    private static View row(MainActivity main, int crop) {
        View row = ((android.view.ViewGroup) main.findViewById(R.id.market_crops_list)).getChildAt(crop - 1);
        if (!row.findViewById(R.id.crop_info).isShown()) {
            tap(row.findViewById(R.id.crop_tab));
        }
        return row;
    }

    @Test
    public void browseMarketCropInfoChartAndDemandAlarm() {
        server.world().setNextDemand(2, 3600);
        MainActivity main = openMarket(3, 5, 1, false);
        assertTrue(texts(main).contains(main.getString(R.string.demand_type_2)));

        // Crop info: tap the crop circle of peppers (crop 3, $38).
        tap(row(main, 3).findViewById(R.id.plot_circle));
        List<String> infoTexts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(infoTexts.toString(), infoTexts.contains(CropPlot.getCropName(main, 3)) && infoTexts.contains("$38"));
        ShadowDialog.getLatestDialog().dismiss();

        // Chart: the graph button opens MarketReportGraphActivity for crop 3, which charts GET /report/3.
        tap(row(main, 3).findViewById(R.id.crop_graph));
        Intent graphIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketReportGraphActivity.class.getName(), graphIntent.getComponent().getClassName());
        assertEquals(3, graphIntent.getIntExtra("EXTRA_CROP_ID", 0));
        MarketReportGraphActivity graph = open(MarketReportGraphActivity.class, graphIntent);
        LineChart chart = graph.findViewById(R.id.chart);
        waitUntil("the chart has data", () -> chart.getData() != null);
        assertEquals(38f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.01);
        assertEquals("a line from the game's start to now", 2, chart.getData().getDataSets().get(0).getEntryCount());

        // Demand alarm: the alarm button, accept, and the clock app is asked for the demand's time.
        shadowOf(main.getApplication()).grantPermissions("com.android.alarm.permission.SET_ALARM");
        tap(main.findViewById(R.id.alarm));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(CyteTecApplication.getSession().cropManager.getNextDemandTime() * 1000L);
        assertEquals(due.get(Calendar.HOUR_OF_DAY), alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(due.get(Calendar.MINUTE), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }

    @Test
    public void sellCrops() throws Exception {
        MainActivity main = openMarket(1, 5, 1, false);
        waitUntil("the stock is known", () -> CyteTecApplication.getSession().cropManager.getCrop(1).getStock() == 5);
        waitForAnswers();   // the tab's loads, whose stock of 5 would otherwise land after the sale's
        tap(row(main, 1).findViewById(R.id.crop_button_sell));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(4);
        tap(dialog.findViewById(R.id.button_sell));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SellCropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("EXTRA_QUANTITY", 0));

        SellCropActivity sell = open(SellCropActivity.class, intent);
        waitUntil("the sale shows", () -> sell.findViewById(R.id.sold_profit).isShown());
        // 4 t of berries at $30: $120 more cash, 1 t left.
        assertTrue(texts(sell).contains(ViewUtils.formatCurrency(120)));
        waitUntil("the app's stock is 1 t", () -> CyteTecApplication.getSession().cropManager.getCrop(1).getStock() == 1);
    }

    @Test
    public void sellingMoreThanTheStockFails() throws Exception {
        openMarket(1, 5, 1, false);
        Intent intent = new Intent(context, SellCropActivity.class).putExtra("EXTRA_CROP_ID", 1).putExtra("EXTRA_QUANTITY", 9);
        ActivityController<SellCropActivity> screen = Robolectric.buildActivity(SellCropActivity.class, intent).setup();
        waitUntil("the failure shows", () -> !screen.get().findViewById(R.id.sold_success).isShown()
                && screen.get().findViewById(R.id.sold_failure).isShown());
        // Turned, the screen is made anew: it shows the failure again and sells nothing a second time.
        screen.recreate();
        waitForAnswers();
        assertTrue(screen.get().findViewById(R.id.sold_failure).isShown());
        assertEquals(1, server.world().requests().stream().filter(r -> r.startsWith("POST /sell/1")).count());
    }
    @Test
    public void buyAndSellATradeAndTurnOnAutoTrade() throws Exception {
        MainActivity main = openMarket(2, 0, 2, false);
        // Buy 2 t of beans ($34) as a trade (a 4-plot farm may hold $110 of trades).
        tap(row(main, 2).findViewById(R.id.crop_trade));
        Dialog buy = ShadowDialog.getLatestDialog();
        android.widget.SeekBar amount = buy.findViewById(R.id.seek_bar);
        waitUntil("the dialog has the market's limits", () -> !buy.findViewById(R.id.progress).isShown());
        amount.setProgress(2);
        tap(buy.findViewById(R.id.insurance_image));   // insured, for an egg
        tap(buy.findViewById(R.id.button_sell));
        android.view.ViewGroup trades = main.findViewById(R.id.market_trades_list);
        waitUntil("the trade is listed", () -> trades.getChildCount() == 1);
        assertTrue(texts(trades).contains("2 " + main.getString(R.string.tons)));
        assertTrue("marked insured", trades.getChildAt(0).findViewById(R.id.insurance).isShown());

        // Sell it: the trade's sell button, the dialog's sell, and SellTradeActivity sends PUT /trade/{slot}.
        tap(trades.getChildAt(0).findViewById(R.id.sell));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_sell));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SellTradeActivity.class.getName(), intent.getComponent().getClassName());
        SellTradeActivity sell = open(SellTradeActivity.class, intent);
        waitUntil("the sale shows", () -> texts(sell).contains(ViewUtils.formatCurrency(68)));
        // It sold for $68, its cost (no profit at an unchanged price); the cash counts up to $1000.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(ViewUtils.formatCurrency(68), ((android.widget.TextView) sell.findViewById(R.id.income)).getText().toString());
        assertEquals(ViewUtils.formatCurrency(0), ((android.widget.TextView) sell.findViewById(R.id.profit)).getText().toString());
        assertEquals(ViewUtils.formatCurrency(1000), ((android.widget.TextView) sell.findViewById(R.id.cash_balance)).getText().toString());

        // Auto-trade: without the trader service the icon offers it (product 14, 15 eggs), which starts
        // with auto-trade on; then the icon turns it off and on again, and the server keeps it.
        tap(main.findViewById(R.id.auto_trade));
        Dialog trader = ShadowDialog.getLatestDialog();
        assertTrue(texts(trader.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(main.getString(R.string.trader_description), "15")));
        tap(trader.findViewById(R.id.button_buy));
        waitUntil("the trader service is bought", () -> app.farm.model.ProductLicense.hasActiveLicense(14));
        assertEquals(50 - 1 - 15, server.world().player(token).getJSONObject("farm").getInt("credits"));
        View off = main.findViewById(R.id.auto_trade_disabled);
        waitUntil("auto-trade shows on", () -> off.getVisibility() == View.GONE);
        tap(main.findViewById(R.id.auto_trade));
        waitUntil("auto-trade shows off", () -> off.getVisibility() == View.VISIBLE);
        assertEquals(false, server.world().player(token).getJSONObject("farm").getBoolean("autotrade"));
        tap(main.findViewById(R.id.auto_trade));
        waitUntil("auto-trade shows on again", () -> off.getVisibility() == View.GONE);
        assertTrue(server.world().player(token).getJSONObject("farm").getBoolean("autotrade"));
    }
    @Test
    public void marketSalesAndDemands() throws Exception {
        server.world().setNextDemand(2, 3600);
        MainActivity main = openMarket(1, 5, 1, true);   // an influencer, who may see who made a sale
        SellCropActivity sell = open(SellCropActivity.class, new Intent(context, SellCropActivity.class).putExtra("EXTRA_CROP_ID", 1).putExtra("EXTRA_QUANTITY", 4));
        waitUntil("the crops are sold", () -> sell.findViewById(R.id.sold_profit).isShown());
        // Sales: the Sales button opens MarketSalesActivity, which lists the sale; its detail names the seller.
        tap(main.findViewById(R.id.button_sales));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketSalesActivity.class.getName(), intent.getComponent().getClassName());
        MarketSalesActivity sales = open(MarketSalesActivity.class, intent);
        androidx.recyclerview.widget.RecyclerView list = sales.findViewById(R.id.recycler_view);
        waitUntil("the sale is listed", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("4 " + main.getString(R.string.tons)));
        int eggs = server.world().player(token).getJSONObject("farm").getInt("credits");
        tap(list.getChildAt(0).findViewById(R.id.item_box));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the sale's detail shows", () -> ShadowDialog.getLatestDialog().findViewById(R.id.user_name) != null);
        android.widget.TextView seller = ShadowDialog.getLatestDialog().findViewById(R.id.user_name);
        assertEquals("Farmer" + AppPrefs.UserId.getUserId(context), seller.getText().toString());
        assertTrue("dark text on the detail's white", android.graphics.Color.luminance(seller.getCurrentTextColor()) < 0.5f);
        assertEquals("the detail costs an egg", eggs - 1, server.world().player(token).getJSONObject("farm").getInt("credits"));

        // Demands: the demand button opens DemandsActivity, which lists the nine crops of GET /demands2
        // (each with its demands left this game) and the next demand.
        tap(main.findViewById(R.id.demand_button));
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DemandsActivity.class.getName(), intent.getComponent().getClassName());
        DemandsActivity demands = open(DemandsActivity.class, intent);
        android.view.ViewGroup rows = demands.findViewById(R.id.crop_items);
        waitUntil("the demands are listed", () -> rows.getChildCount() == 9);
        assertTrue(texts(rows.getChildAt(0)).contains("2/2"));
        assertTrue(texts(demands.findViewById(R.id.next_items)).contains(
                CyteTecApplication.getSession().cropManager.getDemandName(demands, 2)));
    }

    @Test
    public void viewAndPlayAPowerCard() throws Exception {
        MainActivity main = openMarket(1, 0, 1, false);
        main.findViewById(R.id.cards_button).performLongClick();   // Main's quick popup: three cards, each its own picture
        java.util.Set<Integer> pictures = new java.util.HashSet<>();
        for (int card : new int[] {R.id.card_super, R.id.card_growth, R.id.card_time}) {
            pictures.add(shadowOf(((android.widget.ImageView) main.findViewById(card).findViewById(R.id.card_image)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(3, pictures.size());
        server.world().setCards(token, 3, 2);
        CardsActivity cards = open(CardsActivity.class, new Intent(context, CardsActivity.class));
        waitForAnswers();
        assertEquals("2", counter(cards, 3));
        tap(cardItem(cards, 3).findViewById(R.id.card_click));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_apply));
        // The dialog sends the count held (POST /card/3?amount=2); one card is played, here and on reopening.
        waitUntil("one card is played", () -> "1".equals(counter(cards, 3)));
        waitForAnswers();
        CardsActivity again = open(CardsActivity.class, new Intent(context, CardsActivity.class));
        waitForAnswers();
        assertEquals("1", counter(again, 3));
    }

    /** The count a card's face shows. */
    private static String counter(CardsActivity cards, int type) {
        return ((android.widget.TextView) cardItem(cards, type).findViewById(R.id.card_counter)).getText().toString();
    }

    /** A card's face in CardsActivity's grid (type t at index t-1), scrolled to as a player would, its name checked. */
    private static View cardItem(CardsActivity cards, int type) {
        android.widget.GridView grid = cards.findViewById(R.id.cards_section);
        grid.setSelection(type - 1);
        ShadowLooper.idleMainLooper();
        View item = grid.getChildAt(type - 1 - grid.getFirstVisiblePosition());
        String name = ((android.widget.TextView) item.findViewById(R.id.card_name)).getText().toString();
        assertEquals(app.farm.model.PowerCard.nameForType(cards, type), name);
        assertTrue("card " + type + " has a name and a description", !name.isEmpty()
                && ((android.widget.TextView) item.findViewById(R.id.card_description)).getText().length() > 0);
        return item;
    }

    /** Taps the card's play button once the app's refreshes of the cards have answered (each rewrites the store). */
    private Dialog playCard(CardsActivity cards, int type) {
        waitForAnswers();
        tap(cardItem(cards, type).findViewById(R.id.card_click));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_apply));
        return ShadowDialog.getLatestDialog();
    }

    private CardsActivity openCards(int... typesAndCounts) {
        for (int i = 0; i < typesAndCounts.length; i += 2) {
            server.world().setCards(token, typesAndCounts[i], typesAndCounts[i + 1]);
        }
        send(new GetCardsRequest());
        return open(CardsActivity.class, new Intent(context, CardsActivity.class));
    }

    /** The app's cash on hand, which its screens show. */
    private static int cash() {
        return CyteTecApplication.getSession().farm.getCash();
    }

    @Test
    public void playLoanLifeSaverInfluenceAndSecondChanceCards() throws Exception {
        server.world().setEndedDemand(2, 3600, 50);   // beans were in demand at $50 until an hour ago
        MainActivity main = openMarket(2, 4, 1, false);
        server.world().addLostCrop(token, 3, 250);
        CardsActivity cards = openCards(8, 1, 10, 1, 11, 1, 12, 1);
        for (int type = 1; type <= 12; type++) {
            cardItem(cards, type);   // every card shows its name and description
        }

        // Loan (card 10): the offers of GET /loans; pick $1000 and take it.
        Dialog loan = playCard(cards, 10);
        android.widget.TableLayout offers = loan.findViewById(R.id.table);
        waitUntil("the loan offers show", () -> offers.getChildCount() == 2);
        assertTrue(texts(offers).contains(ViewUtils.formatCurrency(1200)));
        tap(offers.getChildAt(0).findViewById(R.id.row));
        tap(loan.findViewById(R.id.ok));
        waitUntil("the loan is paid out", () -> cash() == 2000);
        waitUntil("the card is used", () -> app.realm.migrations.Database.CardStore.get(10).getCount() == 0);

        // Life saver (card 11): the lost peppers of GET /cards/lifesaver pay $250.
        Dialog saver = playCard(cards, 11);
        waitUntil("the lost crops show", () -> ((android.widget.TableLayout) saver.findViewById(R.id.table)).getChildCount() == 1);
        assertTrue(texts(saver.findViewById(R.id.total)).contains(ViewUtils.formatCurrency(250)));
        tap(saver.findViewById(R.id.button_accept));
        waitUntil("the life saver pays", () -> cash() == 2250);

        // Influence up (card 8): pick beans (crop 2).
        Dialog pick = playCard(cards, 8);
        tap(((android.widget.GridLayout) pick.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.crop_click));
        waitUntil("beans are influenced", () -> server.world().influences(token).contains(802));

        // Second chance (card 12): beans are recoverable; sell the 4 t at the ended demand's $50.
        Dialog recover = playCard(cards, 12);
        tap(((android.widget.GridLayout) recover.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.crop_click));
        Dialog chance = ShadowDialog.getLatestDialog();
        assertTrue(texts(chance.findViewById(R.id.income)).contains(ViewUtils.formatCurrency(200)));
        tap(chance.findViewById(R.id.sell));
        Intent intent = shadowOf(cards).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("EXTRA_SALE_TYPE", 0));
        SellCropActivity sold = open(SellCropActivity.class, intent);
        waitUntil("the sale shows", () -> sold.findViewById(R.id.sold_profit).isShown());
        // The beans sold at $50, the price the screen shows.
        assertEquals(ViewUtils.formatCurrency(50), ((android.widget.TextView) sold.findViewById(R.id.sold_price)).getText().toString());
        // The cash counts up to what the three cards brought: $1,000, the loan, the life saver and the sale.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(ViewUtils.formatCurrency(2250 + 4 * 50), ((android.widget.TextView) sold.findViewById(R.id.sold_cash)).getText().toString());
        assertEquals(0, server.world().cardCount(token, 12));
    }

    @Test
    public void aSecondLoanWaitsForTheFirst() throws Exception {
        MainActivity main = openMarket(1, 0, 1, false);
        CardsActivity cards = openCards(10, 2);
        Dialog loan = playCard(cards, 10);
        android.widget.TableLayout offers = loan.findViewById(R.id.table);
        waitUntil("the loan offers show", () -> offers.getChildCount() == 2);
        tap(offers.getChildAt(1).findViewById(R.id.row));
        tap(loan.findViewById(R.id.ok));
        waitUntil("the loan is paid out", () -> CyteTecApplication.getSession().farm.getDebt() > 0);
        // One of the two cards is played; with a loan running, the other can't be: the dialog says so and offers a refresh.
        waitForAnswers();
        tap(cardItem(cards, 10).findViewById(R.id.card_click));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(texts(second.getWindow().getDecorView()).contains(cards.getString(R.string.card_only_one)));
        assertEquals(cards.getString(R.string.refresh), ((android.widget.TextView) second.findViewById(R.id.button_apply)).getText().toString());
        // Refresh reads the farm again, which still holds the loan: the spinner goes and the card still waits.
        tap(second.findViewById(R.id.button_apply));
        waitForAnswers();
        assertFalse("the refresh's spinner is gone", spinnerShown());
        assertTrue(texts(second.getWindow().getDecorView()).contains(cards.getString(R.string.card_only_one)));
        // Closed, the cards show the one card left; back on the farm tab, the cash holds the one loan: $1,000 and $5,000.
        tap(second.findViewById(R.id.button_cancel));
        assertEquals("1", counter(cards, 10));
        cards.onBackPressed();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(ViewUtils.formatCompactNumber(main, 1000 + 5000), ((android.widget.TextView) main.findViewById(R.id.farm_cash)).getText().toString());
    }

    @Test
    public void buyAndReadTheMarketReport() throws Exception {
        MainActivity main = openMarket(1, 0, 3, true);
        tap(main.findViewById(R.id.button_report));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketReportActivity.class.getName(), intent.getComponent().getClassName());
        MarketReportActivity report = open(MarketReportActivity.class, intent);
        // No report card: buy one (product 9, 3 eggs); the card store then holds it and its use is offered.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_buy));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        waitUntil("the card's use is offered", () -> ShadowDialog.getLatestDialog().findViewById(R.id.button_apply) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, app.realm.migrations.Database.CardStore.get(7).getCount());
        assertEquals(50 - 3, server.world().player(token).getJSONObject("farm").getInt("credits"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_apply));
        android.view.ViewGroup rows = report.findViewById(R.id.market_crops_list);
        waitUntil("the report lists the crops", () -> rows.getChildCount() == 9);
        assertEquals(0, server.world().cardCount(token, 7));
        assertEquals(0, app.realm.migrations.Database.CardStore.get(7).getCount());
        assertTrue(report.findViewById(R.id.market_report_timer).isShown());
    }

    /** The pending alert of a type (null when none). */
    private static app.farm.model.AlertItem pendingAlert(int type) {
        for (app.farm.model.AlertItem a : app.realm.migrations.Database.AlertStore.getPending()) {
            if (a.getType() == type) return a;
        }
        return null;
    }

    /** Taps the farm tab's vote alert row, which opens DemandVoteDialog, and waits for the crops. */
    private android.widget.GridLayout openVote(MainActivity main) {
        java.util.ArrayList<View> titles = new java.util.ArrayList<>();
        waitUntil("the farm lists the vote", () -> {
            titles.clear();
            main.getWindow().getDecorView().findViewsWithText(titles, main.getString(R.string.alert_type_2), View.FIND_VIEWS_WITH_TEXT);
            return !titles.isEmpty();
        });
        View row = titles.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        tap(row);
        android.widget.GridLayout crops = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        waitUntil("the crops show", () -> crops.getChildCount() == 9);
        return crops;
    }

    @Test
    public void bribeAndVoteOnDemands() throws Exception {
        // A bribe demand (type 11): GET /market raises its alert, which the farm tab lists.
        server.world().setVoteDemand(11, 3600);
        MainActivity main = openMarket(2, 3, 1, false);
        app.farm.model.AlertItem alert = pendingAlert(2);
        assertEquals(11, alert.getSubtype());
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1, false);

        // Bribe peppers (crop 3) with 5 eggs (the bar's step with 50 eggs).
        tap(openVote(main).getChildAt(2).findViewById(R.id.crop_click));
        Dialog bribe = ShadowDialog.getLatestDialog();
        assertTrue(texts(bribe.getWindow().getDecorView()).contains(main.getString(R.string.bribe) + " " + CropPlot.getCropName(main, 3)));
        tap(bribe.findViewById(R.id.button_action));
        waitUntil("the bribe is counted", () -> server.world().demandVotes(3) == 5);
        assertEquals(45, server.world().player(token).getJSONObject("farm").getInt("credits"));
        assertEquals(null, pendingAlert(2));

        // The next demand is a vote (type 8): vote for beans (crop 2; 3 t in stock).
        server.world().setVoteDemand(8, 7200);
        send(new GetMarketRequest());
        android.widget.GridLayout crops = openVote(main);
        assertTrue(texts(crops.getChildAt(1)).contains("3" + main.getString(R.string.tons_short)));
        tap(crops.getChildAt(1).findViewById(R.id.crop_click));
        waitUntil("the vote is counted", () -> server.world().demandVotes(2) == 1);
        waitUntil("the vote's alert is done", () -> pendingAlert(2) == null);
    }
}
