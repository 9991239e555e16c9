package za.co.callevik.cytetec.market;

import static org.junit.Assert.assertEquals;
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
import za.co.callevik.cytetec.ui.SellTradeActivity;
import app.ui.ViewUtils;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.MainActivity;

/** Jobs 26-31: the Market tab and the screens it opens. */
public class MarketTest extends AppTestBase {

    private String token;

    /** The app installs the bus's default instance once per process; each test's app does it again. */
    @org.junit.After
    public void forgetBus() {
        long end = System.currentTimeMillis() + 500;   // answers still on their way post to the bus first
        waitUntil("the last answers are in", () -> System.currentTimeMillis() > end);
        org.robolectric.util.ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Registers, joins, syncs (15 steps) as the app does, and opens MainActivity on the Market tab. */
    private MainActivity openMarket(int crop, int quantity, int level, boolean influence) {
        register();
        token = AppPrefs.AccessToken.getAccessToken(context);
        server.world().setFarm(token, crop, quantity, level, influence);
        AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 1000);
        send(new JoinGameRequest());
        send(new GetGameStateRequest(false));
        // The sync's 15 steps, one after another as SyncActivity sends them (a stand-in on this machine
        // answers before SyncActivity has registered for the first answer).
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
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        waitUntil("the market tab shows", () -> texts(main).contains("$30 / " + main.getString(R.string.tons_short)));
        return main;
    }

    /** Starts a screen as the app's intent does; answers wait until it listens (onResume). */
    protected <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        server.hold();
        try {
            return Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            server.release();
        }
    }

    /** Clicks a button that opens a dialog; answers wait until the dialog listens (onResume). */
    private void click(View button) {
        server.hold();
        try {
            button.performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            server.release();
        }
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

    /** The market row of a crop (1-based). */
    private static View row(MainActivity main, int crop) {
        return ((android.view.ViewGroup) main.findViewById(R.id.market_crops_list)).getChildAt(crop - 1);
    }

    @Test
    public void browseMarketCropInfoChartAndDemandAlarm() {
        server.world().setNextDemand(2, 3600);
        MainActivity main = openMarket(3, 5, 1, false);
        assertTrue(texts(main).contains(main.getString(R.string.demand_type_2)));

        // Crop info: tap the crop circle of peppers (crop 3, $38).
        row(main, 3).findViewById(R.id.plot_circle).performClick();
        ShadowLooper.idleMainLooper();
        List<String> infoTexts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(infoTexts.toString(), infoTexts.contains(CropPlot.getCropName(main, 3)) && infoTexts.contains("$38"));
        ShadowDialog.getLatestDialog().dismiss();

        // Chart: the graph button opens MarketReportGraphActivity for crop 3, which charts GET /report/3.
        row(main, 3).findViewById(R.id.crop_graph).performClick();
        Intent graphIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketReportGraphActivity.class.getName(), graphIntent.getComponent().getClassName());
        assertEquals(3, graphIntent.getIntExtra("EXTRA_CROP_ID", 0));
        MarketReportGraphActivity graph = open(MarketReportGraphActivity.class, graphIntent);
        LineChart chart = graph.findViewById(R.id.chart);
        waitUntil("the chart has data", () -> chart.getData() != null);
        assertEquals(38f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.01);

        // Demand alarm: the alarm button, accept, and the clock app is asked for the demand's time.
        shadowOf(main.getApplication()).grantPermissions("com.android.alarm.permission.SET_ALARM");
        main.findViewById(R.id.alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(CyteTecApplication.getSession().settings.getReadyTime() * 1000L);
        assertEquals(due.get(Calendar.HOUR_OF_DAY), alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(due.get(Calendar.MINUTE), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }

    @Test
    public void sellCrops() throws Exception {
        MainActivity main = openMarket(1, 5, 1, false);
        row(main, 1).findViewById(R.id.crop_button_sell).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(4);
        dialog.findViewById(R.id.button_sell).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SellCropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("EXTRA_QUANTITY", 0));

        SellCropActivity sell = open(SellCropActivity.class, intent);
        waitUntil("the sale shows", () -> sell.findViewById(R.id.sold_profit).isShown());
        // 4 t of berries at $30: $120 more cash, 1 t left, in the world and on the screen.
        assertTrue(texts(sell).contains(ViewUtils.formatCurrency(120)));
        assertEquals(1120, server.world().player(token).getJSONObject("farm").getInt("cash"));
        assertEquals(1, server.world().player(token).getJSONArray("stockpile").getJSONObject(0).getInt("quantity"));
        assertEquals(1, CyteTecApplication.getSession().settings.getCrop(1).getCollected());
    }

    @Test
    public void sellingMoreThanTheStockFails() throws Exception {
        openMarket(1, 5, 1, false);
        Intent intent = new Intent(context, SellCropActivity.class).putExtra("EXTRA_CROP_ID", 1).putExtra("EXTRA_QUANTITY", 9);
        SellCropActivity sell = open(SellCropActivity.class, intent);
        waitUntil("the failure shows", () -> !sell.findViewById(R.id.sold_success).isShown()
                && sell.findViewById(R.id.sold_failure).isShown());
        assertEquals(1000, server.world().player(token).getJSONObject("farm").getInt("cash"));
    }
    @Test
    public void buyAndSellATradeAndTurnOnAutoTrade() throws Exception {
        MainActivity main = openMarket(2, 0, 2, false);
        // Buy 3 t of beans ($34) as a trade.
        click(row(main, 2).findViewById(R.id.crop_trade));
        Dialog buy = ShadowDialog.getLatestDialog();
        android.widget.SeekBar amount = buy.findViewById(R.id.seek_bar);
        waitUntil("the dialog has the market's limits", () -> !buy.findViewById(R.id.progress).isShown());
        amount.setProgress(3);
        buy.findViewById(R.id.button_sell).performClick();
        android.view.ViewGroup trades = main.findViewById(R.id.market_trades_list);
        waitUntil("the trade is listed", () -> trades.getChildCount() == 1);
        assertTrue(texts(trades).contains("3 " + main.getString(R.string.tons)));
        assertEquals(1000 - 3 * 34, server.world().player(token).getJSONObject("farm").getInt("cash"));

        // Sell it: the trade's sell button, the dialog's sell, and SellTradeActivity sends PUT /trade/{slot}.
        trades.getChildAt(0).findViewById(R.id.sell).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sell).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SellTradeActivity.class.getName(), intent.getComponent().getClassName());
        SellTradeActivity sell = open(SellTradeActivity.class, intent);
        waitUntil("the trade is sold", () -> {
            try {
                return server.world().player(token).getJSONObject("farm").getInt("cash") == 1000;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waitUntil("the sale shows", () -> texts(sell).contains(ViewUtils.formatCurrency(102)));

        // Auto-trade: without the trader service the icon offers it (product 14, 15 eggs); once bought,
        // the icon turns auto-trade on.
        click(main.findViewById(R.id.auto_trade));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_buy).performClick();
        waitUntil("the trader service is bought", () -> app.farm.model.ProductLicense.hasActiveLicense(14));
        assertEquals(50 - 15, server.world().player(token).getJSONObject("farm").getInt("credits"));
    }
    @Test
    public void marketSalesAndDemands() {
        MainActivity main = openMarket(1, 0, 1, false);
        // Sales: the Sales button opens MarketSalesActivity; no sales yet shows the empty view.
        main.findViewById(R.id.button_sales).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketSalesActivity.class.getName(), intent.getComponent().getClassName());
        MarketSalesActivity sales = open(MarketSalesActivity.class, intent);
        waitUntil("the empty sales view shows", () -> sales.findViewById(R.id.empty_view).isShown());

        // Demands: the demand button opens DemandsActivity, which lists the nine crops of GET /demands2.
        main.findViewById(R.id.demand_button).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DemandsActivity.class.getName(), intent.getComponent().getClassName());
        DemandsActivity demands = open(DemandsActivity.class, intent);
        android.view.ViewGroup rows = demands.findViewById(R.id.crop_items);
        waitUntil("the demands are listed", () -> rows.getChildCount() == 9);
    }

    @Test
    public void viewAndPlayAPowerCard() throws Exception {
        openMarket(1, 0, 1, false);
        server.world().setCards(token, 3, 2);
        CardsActivity cards = open(CardsActivity.class, new Intent(context, CardsActivity.class));
        android.widget.GridView grid = cards.findViewById(R.id.cards_section);
        View[] card = new View[1];
        waitUntil("the card shows its count", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                if (item.findViewById(R.id.card_counter).getVisibility() == View.VISIBLE) {
                    card[0] = item;
                }
            }
            return card[0] != null;
        });
        assertEquals("2", ((android.widget.TextView) card[0].findViewById(R.id.card_counter)).getText().toString());
        click(card[0].findViewById(R.id.card_click));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_apply).performClick();
        // The dialog plays the card's whole count (POST /card/3?amount=2).
        waitUntil("the cards are played", () -> server.world().cardCount(token, 3) == 0);
    }
}
