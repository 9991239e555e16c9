/*
 * Shows a farm's finance summary built from the shared session: cash, assets, debt, interest,
 * standing crops, stockpile and open trades, plus two per-crop tables. refreshFinances reads the
 * session's farm state and crop manager, derives each figure through the calculate methods, writes
 * the results to the layout's text views and then rebuilds both tables. It runs once in onCreate
 * against whatever the session already holds, and again each time a pull-to-refresh market request
 * comes back successfully through the event bus. The stockpile and trading calculations are public
 * and static and take the crop manager as an argument, but the trading one still reads the farm
 * and the trades from the session.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import events.ErrorEvent;
import events.ResponseEvent;

import app.api.GetMarketRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.cytetec.StringUtils;
import app.farm.model.Company;
import app.farm.model.ConfigValue;
import app.farm.model.Member;
import app.farm.model.Slot;
import app.farm.model.Tutorial;
import app.realm.migrations.AppPrefs;
import app.ui.ViewUtils;

import sound.SoundAlerts;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class FinancesActivity extends BaseEventActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate; its spinner is stopped when the market response arrives, and again in
     * onPause and onDestroy.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Values crops still standing on plots: only plots in states 3 to 6 count, and each is priced
     * by its crop's getYieldFor on that plot's tonnage. The crop is looked up in the session's
     * crop manager, not one passed in. The state filter must stay identical to the one in
     * fillOnPlotsTable, whose total row shows this sum.
     */
    private int calculatePlotsValue(List<Plot> plots) {
        int value = 0;

        for (int i = 0; i < plots.size(); i++) {
            Plot plot = plots.get(i);

            if (plot.getState() == 3 ||
                    plot.getState() == 4 ||
                    plot.getState() == 5 ||
                    plot.getState() == 6) {
                CropPlot cp = CyteTecApplication.getSession().cropManager.getCrop(plot.getCropType());
                value += cp.getYieldFor(plot.getTons());
            }
        }

        return value;
    }

    /**
     * Adds getYieldFor(stock) for every crop, including crops with no stock, while
     * fillStockpileTable lists only crops whose stock is above zero.
     */
    public static int calculateStockpileValue(CropManager cropManager) {
        int cropValue = 0;
        List<CropPlot> crops = cropManager.getCrops();
        for (int i = 0; i < crops.size(); i++) {
            CropPlot crop = crops.get(i);
            cropValue += crop.getYieldFor(crop.getStock());

        }
        return cropValue;
    }

    /**
     * Values the open trades held in the session. With no farm loaded yet it posts an ErrorEvent
     * and returns 0 instead of a value. Otherwise the result starts as the sum of slot prices and
     * is then adjusted by the trading-limit branch below.
     */
    public static int calculateTradingValue(CropManager cropManager) {
        FarmState fs = CyteTecApplication.getSession().farm;
        if (fs == null) {
            // Still waiting for farm to be fetched
            EventBus.getDefault().post(new ErrorEvent(23));
            return 0;
        }

        int totalBase = 0;
        int totalCost = 0;
        int totalTrade = 0;

        for (Slot slot : CyteTecApplication.getSession().trades) {
            // The sell price is lifted to at least 1.0 before multiplying and the product is
            // rounded up: a price of 0.4 on 7 tons gives 7, and a price of 2.5 on 7 tons gives
            // ceil(17.5) = 18.
            float trade = (float) Math.ceil(
                    Math.max(cropManager.getCrop(slot.getCropId()).getClampedSellPrice(), 1.0F) * slot.getTons());

            if (slot.isInsured()) {
                // An insured slot has a floor of price minus fee, plus 1% of that difference,
                // where integer division drops the fraction: price 1000 and fee 50 give 950 + 9 =
                // 959, so a sale worth 800 is raised to 959.
                int confiscate = slot.getPrice() - slot.getFee() + (slot.getPrice() - slot.getFee()) / 100;
                if (trade < confiscate) {
                    trade = (float) Math.ceil(confiscate);
                }
            }

            // cost is the gain, or loss if negative, of selling now against the price paid; in the
            // example above it is 959 - 1000 = -41.
            float cost = trade - slot.getPrice();

            totalBase += slot.getPrice();
            totalCost = (int) (totalCost + cost);
            totalTrade = (int) (totalTrade + trade);
        }

        // When the farm's trading figure is at or above the limit, neither branch runs and the
        // summed prices are returned unchanged. Below the limit, if the trading figure plus the
        // total gain reaches the limit, only the remaining headroom is added: with a limit of 500,
        // trading of 400 and a gain of 150, 100 is added. Otherwise the full sale total replaces
        // the prices.
        if (fs.getTrading() < ConfigValue.getConfigValue("trading_limit")) {
            // Below the trading limit, profit only counts up to the limit
            if (fs.getTrading() + totalCost >= ConfigValue.getConfigValue("trading_limit")) {
                totalBase += (int) ConfigValue.getConfigValue("trading_limit")
                        - fs.getTrading();
            } else {
                totalBase = totalTrade;
            }
        }
        return totalBase;
    }

    /**
     * Builds one row for a crop with an explicit tonnage, for the crops-on-plots table. The row is
     * inflated against the table to get layout parameters but is not attached, so the caller must
     * add it. Its value cell prices the aggregated tonnage with getYieldFor.
     */
    private TableRow newStockpileQuantityRow(int quantity, CropPlot crop, TableLayout tableLayout) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Instantiate a new row
        TableRow row = (TableRow) inflater.inflate(R.layout.finances_stockpile_item, tableLayout,
                false);

        TextView cropName = (TextView) row.findViewById(R.id.item_crop);
        TextView quantityView = (TextView) row.findViewById(R.id.item_quantity);
        TextView valueView = (TextView) row.findViewById(R.id.item_total);
        cropName.setText(CropPlot.getCropName(this, crop.getCropType()));
        // Quantity is the number followed by the short tons string, formatted for the device
        // locale.
        quantityView.setText(String.format(Locale.getDefault(), "%d%s", quantity, getString(R.string.tons_short)));
        valueView.setText(ViewUtils.formatCurrency(crop.getYieldFor(quantity)));

        return row;
    }

    /**
     * Same layout as newStockpileQuantityRow, but the quantity and value come from the crop's own
     * stock; fillStockpileTable uses it.
     */
    private TableRow newStockpileRow(CropPlot crop, TableLayout tableLayout) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Instantiate a new row
        TableRow row = (TableRow) inflater.inflate(R.layout.finances_stockpile_item, tableLayout,
                false);

        TextView cropName = (TextView) row.findViewById(R.id.item_crop);
        TextView quantityView = (TextView) row.findViewById(R.id.item_quantity);
        TextView valueView = (TextView) row.findViewById(R.id.item_total);
        cropName.setText(CropPlot.getCropName(this, crop.getCropType()));
        quantityView.setText(String.format(Locale.getDefault(), "%d%s", crop.getStock(), getString(R.string.tons_short)));
        valueView.setText(ViewUtils.formatCurrency(crop.getYieldFor(crop.getStock())));

        return row;
    }

    /**
     * Recomputes every figure from the session and rewrites the screen. If the farm has no plots
     * yet, it posts an error event and returns before touching any view, so the figures already on
     * screen stay. Views are looked up by id on each call, so setContentView in onCreate must run
     * first.
     */
    private void refreshFinances() {
        FarmState fs = CyteTecApplication.getSession().farm;
        CropManager cropManager = CyteTecApplication.getSession().cropManager;
        List<Plot> plots = fs.getPlots();
        List<CropPlot> crops = cropManager.getCrops();

        if (plots == null || plots.isEmpty()) {
            // Still waiting for farm to be fetched
            EventBus.getDefault().post(new ErrorEvent(16));
            return;
        }

        // The config value is in thousandths, so 50 gives 0.05, shown as "5.0%". With a cash
        // figure (getCash) of 12345, daily interest is floor(617.25) = 617.
        float interest = ConfigValue.getConfigValue("interest_rate") / 1000f;
        int dailyInterest = (int) Math.floor(fs.getCash() * interest);
        int plotsValue = calculatePlotsValue(plots);
        int stockpileValue = calculateStockpileValue(cropManager);
        int tradingValue = calculateTradingValue(cropManager);
        int memberFund = 0;
        Company c = CyteTecApplication.getSession().company;
        if (c != null) {
            // The member fund counts only when a company is loaded and has a member whose id
            // matches the stored user id; otherwise it stays 0.
            Member m = c.findMemberById(AppPrefs.UserId.getUserId(FinancesActivity.this));
            if (m != null) {
                memberFund = m.getContribution();
            }
        }

        // Worth adds assets, the debt as stored, daily interest and standing crops on top of
        // liquidity. Debt enters this sum with its stored sign, even though its own field shows it
        // negated.
        int liquidity = fs.getCash() + stockpileValue + tradingValue + memberFund;
        int worth = liquidity + fs.getAssets() + fs.getDebt() + dailyInterest + plotsValue;

        TextView cashView = (TextView) findViewById(R.id.farm_cash);
        cashView.setText(ViewUtils.formatCurrency(fs.getCash()));
        TextView fcView;
        //assets
        fcView = (TextView) findViewById(R.id.farm_assets);
        fcView.setText(ViewUtils.formatCurrency(fs.getAssets()));
        //equity
        fcView = (TextView) findViewById(R.id.farm_equity);
        fcView.setText(ViewUtils.formatCurrency(fs.getEquity()));
        fcView = (TextView) findViewById(R.id.farm_assets_2);
        fcView.setText(ViewUtils.formatCurrency(fs.getAssets()));
        //liquidity
        fcView = (TextView) findViewById(R.id.farm_liquidity);
        // Recomputes the same sum as liquidity above; farm_liquidity_2 repeats it as well, so all
        // three must change together.
        fcView.setText(ViewUtils.formatCurrency(fs.getCash() + stockpileValue + tradingValue + memberFund));

        fcView = (TextView) findViewById(R.id.farm_debt);
        // Debt is shown with its sign flipped and turns red whenever it is nonzero. A zero debt
        // takes the cash field's current colour so it looks neutral.
        fcView.setText(ViewUtils.formatCurrency(fs.getDebt() * -1));
        if (fs.getDebt() == 0) {
            fcView.setTextColor(cashView.getCurrentTextColor());
        } else {
            fcView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
        }

        fcView = (TextView) findViewById(R.id.farm_interest_desc);
        // %% emits a literal percent sign after the rate, which is printed to one decimal.
        fcView.setText(String.format(Locale.getDefault(),
                "%s (%.1f%%)", getString(R.string.transaction_type_interest), interest * 100));

        fcView = (TextView) findViewById(R.id.farm_interest);
        fcView.setText(ViewUtils.formatCurrency(dailyInterest));
        // Zero interest counts as non-negative and keeps the neutral colour; only a negative
        // figure turns red.
        if (dailyInterest >= 0) {
            fcView.setTextColor(cashView.getCurrentTextColor());
        } else {
            fcView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
        }

        fcView = (TextView) findViewById(R.id.farm_plots);
        fcView.setText(ViewUtils.formatCurrency(plotsValue));
        fcView = (TextView) findViewById(R.id.farm_potential);
        fcView.setText(ViewUtils.formatCurrency(worth));
        fcView = (TextView) findViewById(R.id.farm_cash_2);
        fcView.setText(ViewUtils.formatCurrency(fs.getCash()));
        fcView = (TextView) findViewById(R.id.farm_stockpile);
        fcView.setText(ViewUtils.formatCurrency(stockpileValue));
        fcView = (TextView) findViewById(R.id.member_fund);
        fcView.setText(ViewUtils.formatCurrency(memberFund));
        fcView = (TextView) findViewById(R.id.trades);
        fcView.setText(ViewUtils.formatCurrency(tradingValue));
        fcView = (TextView) findViewById(R.id.farm_liquidity_2);
        fcView.setText(ViewUtils.formatCurrency(fs.getCash() + stockpileValue + tradingValue + memberFund));
        fcView = (TextView) findViewById(R.id.farm_next_plot);
        fcView.setText(ViewUtils.formatCurrency(fs.getNextPlotCost()));

        // The countdown is the next interest time minus now, cast to int and clamped to 0 once
        // that time has passed, so the duration text never goes negative.
        int interestCountdown = (int) (fs.getNextInterestTime() - StringUtils.now());
        if (interestCountdown < 0) {
            interestCountdown = 0;
        }
        fcView = (TextView) findViewById(R.id.next_interest);
        fcView.setText(String.format(getString(R.string.next_interest),
                ViewUtils.formatDurationWithSeconds(this, interestCountdown, false)));

        // Tables are rebuilt last and given the same totals shown above, so their total rows agree
        // with the summary fields.
        fillStockpileTable(crops, stockpileValue);
        fillOnPlotsTable(plots, plotsValue);
    }

    private void fillOnPlotsTable(List<Plot> plots, int plotValue) {
        // Compile the crops-on-plots display
        TableLayout tableLayout = (TableLayout) findViewById(R.id.farm_on_plots_table);
        // Clearing first stops repeated refreshes from stacking duplicate rows.
        tableLayout.removeAllViews();

        // Tons are bucketed by crop type into nine slots at index type - 1, so crop types must lie
        // in 1..9. Rows then come out in type order and empty buckets are skipped: two state-4
        // plots of type 2 holding 3 and 5 tons give a single 8-ton row for crop 2.
        int[] quantities = new int[9];
        for (int i = 0; i < plots.size(); i++) {
            Plot plot = plots.get(i);
            if (plot.getState() == 3
                    || plot.getState() == 4
                    || plot.getState() == 5
                    || plot.getState() == 6) {
                quantities[plot.getCropType() - 1] += plot.getTons();
            }
        }

        // And the rows
        for (int i = 0; i < quantities.length; i++) {
            if (quantities[i] > 0) {
                tableLayout.addView(newStockpileQuantityRow(quantities[i],
                        CyteTecApplication.getSession().cropManager.getCrop(i + 1), tableLayout));
            }
        }
        // A bold total row closes the table. Its value is the plotValue passed in, not a sum of
        // the rows above, and its quantity cell is blank.
        LayoutInflater inflater = LayoutInflater.from(this);
        TableRow row = (TableRow) inflater.inflate(R.layout.finances_stockpile_item, tableLayout,
                false);

        TextView nameView = (TextView) row.findViewById(R.id.item_crop);
        TextView quantityView = (TextView) row.findViewById(R.id.item_quantity);
        TextView valueView = (TextView) row.findViewById(R.id.item_total);
        nameView.setText(getString(R.string.total));
        nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
        quantityView.setText("");
        valueView.setText(ViewUtils.formatCurrency(plotValue));
        // The value cell takes nameView's typeface, which is already bold from the line above, and
        // applies bold again.
        valueView.setTypeface(nameView.getTypeface(), Typeface.BOLD);

        tableLayout.addView(row);
    }

    private void fillStockpileTable(List<CropPlot> crops, int stockpileValue) {
        // Compile a stockpile display
        TableLayout tableLayout = (TableLayout) findViewById(R.id.farm_stockpile_table);
        // Cleared before refilling, as with the plots table, so refreshes don't duplicate rows.
        tableLayout.removeAllViews();

        // And the rows
        for (int i = 0; i < crops.size(); i++) {
            CropPlot crop = crops.get(i);
            if (crop.getStock() > 0) {
                tableLayout.addView(newStockpileRow(crop, tableLayout));
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        TableRow row = (TableRow) inflater.inflate(R.layout.finances_stockpile_item, tableLayout,
                false);
        TextView nameView = (TextView) row.findViewById(R.id.item_crop);
        TextView quantityView = (TextView) row.findViewById(R.id.item_quantity);
        TextView valueView = (TextView) row.findViewById(R.id.item_total);
        nameView.setText(getString(R.string.total));
        nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
        quantityView.setText("");
        // The total is the full stockpile value passed in, which includes every crop, even those
        // with no row.
        valueView.setText(ViewUtils.formatCurrency(stockpileValue));
        valueView.setTypeface(nameView.getTypeface(), Typeface.BOLD);

        tableLayout.addView(row);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh calls the session's resetState and asks for market data. The spinner
        // keeps turning until the GET_MARKET response reaches onEventMainThread.
        CyteTecApplication.getSession().resetState();
        RestClient.getInstance().send(new GetMarketRequest());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finances_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.fw_color_orange);
        Tutorial.advanceIfCurrent(this, 32);
        // The first draw uses whatever farm and crop data the session already holds; no request is
        // sent here.
        refreshFinances();
    }

    @Override
    public void onDestroy() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
        // Only market responses are handled here; other actions pass through untouched. The
        // spinner stops whether or not the request succeeded. The sticky event is removed so that
        // it is not delivered again later.
        if (event.getAction() == RequestAction.GET_MARKET) {
            // A failed response leaves the figures as they are.
            swipeRefreshLayout.setRefreshing(false);
            if (event.isSuccess()) {
                SoundAlerts.playSound(this, R.raw.refresh);
                refreshFinances();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The transactions item opens the history screen. The item is still passed to the
        // superclass afterwards, and the return value comes from there.
        if (item.getItemId() == R.id.action_transactions) {
            Intent intent = new Intent(this, TransactionsHistoryActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the refresh indicator and clears its drawing cache and
        // animation, so a refresh still in flight is no longer shown when the activity comes back.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity and returns true to mark the event handled.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shop_menu, menu);
        return true;
    }
}
