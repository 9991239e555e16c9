/*
 * Shows the session company's factory: its state, crop, level, production rate, stock, product and
 * their money values, plus market figures for its crop. It also gates the buy-stock, sell-stock
 * and sell-product dialogs and the voting screen. onCreate loads the company and its Factory
 * record and sets colours, image and name once, then bindFactory fills every figure that can
 * change. bindFactory runs again after each successful company or market response, so it replaces
 * listeners and cancels earlier timers each time. A ProgressEvent triggers a company reload, and
 * stale market data is reloaded at start.
 */
package za.co.callevik.cytetec.company;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.ProgressEvent;
import events.ResponseEvent;

import app.api.GetCompanyRequest;
import app.api.GetMarketRequest;

import java.util.Locale;

import app.company.ui.BuyStockDialog;
import app.company.ui.SellFactoryProductDialog;
import app.company.ui.SellFactoryStockDialog;

import app.farm.model.Company;
import app.farm.model.ConfigValue;
import app.farm.model.Factory;

import app.cytetec.CropPlot;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.ui.MarketFragment;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class FactoryActivity extends BaseEventActivity {
    private ProgressDialogHelper refreshHelper;
    /**
     * Factory definition looked up from the company's factory type; it supplies max stock and
     * production rate per level.
     */
    private Factory factoryType;
    private TextView productText;
    private TextView stockText;
    private TextView stockValueText;
    private TextView incomeText;
    private Company company;
    /**
     * Repeating refresh of the stock and product figures while the factory is in state 4; it is
     * cancelled and rebuilt by each bindFactory and cancelled in onDestroy.
     */
    private CountDownTimer productionTimer;
    /**
     * Countdown to the factory end time, running only in states 1 and 2.
     */
    private CountDownTimer waitTimer;

    /**
     * Bound to the market box. The dialog stays up until the GET_MARKET response arrives, which
     * then re-runs bindFactory.
     */
    private void refreshMarket(View view) {
        this.refreshHelper.show();
        RestClient.getInstance().send(new GetMarketRequest());
    }

    private void openVoting(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent intent = new Intent(this, CompanyVotingActivity.class);
        startActivity(intent);
    }

    /**
     * The checks run in a fixed order, and only the first failing one shows its snackbar. They
     * require a director or CEO, a factory type other than 0 and a state other than 1, a running
     * game, and a state other than 5. Only when all of them pass does the buy dialog open for the
     * factory type.
     */
    private void onBuyStockClick(boolean gameOver, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        if (!company.isCeo() && !company.isDirector()) {
            ViewUtils.showSnackbar(this, getString(R.string.only_directors), 0);
        }
        else if (company.getFactoryType() == 0 || company.getFactoryState() == 1) {
            ViewUtils.showSnackbar(this, getString(R.string.voting_desc_no_factory), 0);
        }
        else if (gameOver) {
            ViewUtils.showSnackbar(this, this.getString(R.string.game_over_error), 0);
        }
        else if (company.getFactoryState() == 5) {
            ViewUtils.showSnackbar(this, getString(R.string.not_during_strike), 0);
        }
        else {
            ViewUtils.showDialogSafely(this, BuyStockDialog.newInstance(company.getFactoryType()));
        }
    }

    /**
     * Same checks as buying, with one more before the state 5 test: a stock of zero or less blocks
     * the sell dialog.
     */
    private void onSellStockClick(boolean gameOver, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        if (!company.isCeo() && !company.isDirector()) {
            ViewUtils.showSnackbar(this, getString(R.string.only_directors), 0);
        }
        else if (company.getFactoryType() == 0 || company.getFactoryState() == 1) {
            ViewUtils.showSnackbar(this, getString(R.string.voting_desc_no_factory), 0);
        }
        else if (gameOver) {
            ViewUtils.showSnackbar(this, this.getString(R.string.game_over_error), 0);
        }
        else if (company.getStock() <= 0) {
            ViewUtils.showSnackbar(this, getString(R.string.voting_desc_no_stock), 0);
        }
        else if (company.getFactoryState() == 5) {
            ViewUtils.showSnackbar(this, getString(R.string.not_during_strike), 0);
        }
        else {
            ViewUtils.showDialogSafely(this, SellFactoryStockDialog.newInstance());
        }
    }

    /**
     * Like selling stock, but a product amount of exactly 0 blocks the dialog instead of the stock
     * check.
     */
    private void onSellProductClick(boolean gameOver, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        if (!company.isCeo() && !company.isDirector()) {
            ViewUtils.showSnackbar(this, getString(R.string.only_directors), 0);
        }
        else if (company.getFactoryType() == 0 || company.getFactoryState() == 1) {
            ViewUtils.showSnackbar(this, getString(R.string.voting_desc_no_factory), 0);
        }
        else if (gameOver) {
            ViewUtils.showSnackbar(this, this.getString(R.string.game_over_error), 0);
        }
        else if (company.getProduct() == 0) {
            ViewUtils.showSnackbar(this, getString(R.string.voting_desc_no_product), 0);
        }
        else if (company.getFactoryState() == 5) {
            ViewUtils.showSnackbar(this, getString(R.string.not_during_strike), 0);
        }
        else {
            ViewUtils.showDialogSafely(this, new SellFactoryProductDialog());
        }
    }

    /**
     * Refreshes the company field from the session and looks up its Factory record. It returns
     * false and finishes the activity when either one is missing; with no company it also requests
     * one first. Callers must skip binding on false, because bindFactory reads both fields.
     */
    private boolean loadCompany() {
        company = CyteTecApplication.getSession().company;
        if (company == null) {
            // quit as something strange happened here
            RestClient.getInstance().send(new GetCompanyRequest());
            finish();
            return false;
        }
        factoryType = Database.FactoryStore.get(company.getFactoryType());
        if (factoryType == null) {
            // quit as something strange happened here
            finish();
            return false;
        }
        return true;
    }

    /**
     * Writes the stock, product, income and stock-value figures. Income is product × value × 3,
     * truncated to int: 2.5 tons at a value of 40 gives 300, shown as $ plus its compact form.
     * Stock value is stock × baseValue, so 4.0 stock at 25 shows 100. This runs once per bind, or
     * every 100 ms while the production timer runs.
     */
    private void showFactoryStats(final Company company, final Factory factory, int value, float baseValue) {
        this.stockText.setText(String.format(Locale.getDefault(),
                "%.2f / %d",
                company.getStockAsFloat(),
                factory.getMaxStock(company.getFactoryLevel())));
        this.productText.setText(String.format(Locale.getDefault(),
                "%.2f %s", company.getProductAsFloat(), this.getString(R.string.tons)));
        float income = company.getProductAsFloat() * value * 3.0F;
        this.incomeText.setText(String.format(Locale.getDefault(), "$%s", ViewUtils.formatCompactNumber(this, (int)income)));

        float stockValue = company.getStockAsFloat() * baseValue;
        this.stockValueText.setText(String.format(Locale.getDefault(), "$%s",
                ViewUtils.formatCompactNumber(this, (int)stockValue)));
    }

    /**
     * Fills the market box for the crop whose index equals the factory type. Without a crop plot
     * it posts event 23 and leaves the box as it was.
     */
    private void showCropMarket(int cropIndex) {
        CropPlot plot = CyteTecApplication.getSession().cropManager.getCrop(cropIndex);
        if (plot == null) {
            CyteTecApplication.postEvent(23);
            return;
        }

        View market = this.findViewById(R.id.market_box);
        market.setVisibility(View.VISIBLE);
        market.setOnClickListener(view -> refreshMarket(view));

        View crop = this.findViewById(R.id.crop_item);
        if (plot.hasDemand()) {
            crop.setBackgroundResource(R.drawable.market_info_background_hd);
        }
        else {
            crop.setBackgroundResource(R.drawable.market_info_background);
        }

        TextView price = this.findViewById(R.id.crop_item_price);
        price.setText(String.format(Locale.getDefault(), "$%d", plot.getRoundedValue(false)));
        float delta_percent = plot.getSellPriceChange(false);
        TextView percent = this.findViewById(R.id.crop_item_price_move);
        // A positive change gets an explicit plus sign, so 2.5 reads +2.5%; negative values
        // already carry their minus sign.
        if (delta_percent > 0) {
            percent.setText(String.format(Locale.getDefault(), "+%1$.1f%%", delta_percent));
            percent.setTextColor(MarketFragment.getColorCompat(this, R.color.fw_market_pos));
        } else if (delta_percent < 0) {
            percent.setText(String.format(Locale.getDefault(), "%1$.1f%%", delta_percent));
            percent.setTextColor(MarketFragment.getColorCompat(this, R.color.fw_market_neg));
        } else {
            percent.setText(String.format(Locale.getDefault(), "%1$.1f%%", delta_percent));
            percent.setTextColor(MarketFragment.getColorCompat(this, R.color.fw_market_neutral));
        }

        TextView value = this.findViewById(R.id.crop_item_sow);
        value.setText(String.format(Locale.getDefault(), "$%d", plot.getRoundedSeedPrice()));
        delta_percent = plot.getSeedPriceChange();
        percent = this.findViewById(R.id.crop_item_sow_move);
        // For the seed price the colours are the reverse of the sell price above: a rise uses the
        // negative colour and a fall the positive one.
        if (delta_percent > 0) {
            percent.setText(String.format(Locale.getDefault(), "+%1$.1f%%", delta_percent));
            percent.setTextColor(MarketFragment.getColorCompat(this, R.color.fw_market_neg));
        } else if (delta_percent < 0) {
            percent.setText(String.format(Locale.getDefault(), "%1$.1f%%", delta_percent));
            percent.setTextColor(MarketFragment.getColorCompat(this, R.color.fw_market_pos));
        } else {
            percent.setText(String.format(Locale.getDefault(), "%1$.1f%%", delta_percent));
            percent.setTextColor(MarketFragment.getColorCompat(this, R.color.fw_market_neutral));
        }

        // Under 10 shows "just now", under 60 the seconds text, 60 or more the minutes text.
        long timeDiff = StringUtils.now() - CyteTecApplication.getSession().lastMarketUpdate;
        TextView update = this.findViewById(R.id.market_updated_time);
        String updatedAgo = timeDiff < 10
                ? this.getString(R.string.market_updated_just_now)
                : timeDiff < 60
                ? this.getString(R.string.updated_seconds_ago)
                : timeDiff >= 60
                ? this.getString(R.string.updated_minutes_ago)
                : "";
        update.setText(updatedAgo);
    }

    /**
     * Binds every figure that can change after a refresh, and may run many times on the same
     * activity. It therefore replaces listeners and cancels timers rather than adding more. It
     * requires company and factoryType to have been set by loadCompany.
     */
    private void bindFactory() {
        final TextView factoryState = this.findViewById(R.id.factory_state);
        factoryState.setText(Factory.getStateName(this, company.getFactoryState()));

        final TextView factoryCrop = this.findViewById(R.id.factory_crop);
        factoryCrop.setText(CropPlot.getCropName(this, company.getFactoryType()));

        final TextView factoryLevel = this.findViewById(R.id.factory_level);
        factoryLevel.setText(String.format(Locale.getDefault(), "%d", company.getFactoryLevel()));

        final TextView factoryRate = this.findViewById(R.id.factory_rate);
        float rate = factoryType.getProductionRate(company.getFactoryLevel());
        factoryRate.setText(String.format( this.getString(R.string.factory_rate_values), rate));

        this.productText = this.findViewById(R.id.factory_product);
        this.stockText = this.findViewById(R.id.factory_stock);
        this.stockValueText = this.findViewById(R.id.stock_value);
        final TextView enoughFor = this.findViewById(R.id.factory_enough_for);
        // Hours of stock at the current rate, converted to seconds: a stock of 5 at rate 2 gives
        // 2.5 hours, or 9000 seconds.
        enoughFor.setText(ViewUtils.formatDurationWithSeconds(this, (int)(company.getStock() / rate * 3600.0f), false));
        this.incomeText = this.findViewById(R.id.factory_income);

        // The plot is looked up by the factory definition's type, while showCropMarket looks it up
        // by the company's factory type.
        CropPlot plot = CyteTecApplication.getSession().cropManager.getCrop(factoryType.getFactoryType());
        // With static_factory_selling at 0 the product is valued at the current rounded sell
        // price, otherwise at the base price. The shown sell price is three times that value, so a
        // value of 40 shows $120. The stock value always uses the rounded sell price, whatever the
        // config.
        int value = ConfigValue.getConfigValue("static_factory_selling") == 0
                ? plot.getRoundedSellPrice()
                : plot.getBaseSellPrice();
        final TextView sellProduct = this.findViewById(R.id.sell_price);
        sellProduct.setText(String.format(Locale.getDefault(), "$%d", (value * 3)));

        // directors can access different things here
        if (company.isCeo() || company.isDirector()) {
            // Only here does the vote button get a listener and the red background, and only for a
            // CEO or director.
            final View voteButton = this.findViewById(R.id.button_vote);
            voteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.fw_button_back_more_red));
            voteButton.setOnClickListener(view -> openVoting(view));
        }

        // at present what you can do during the game
        boolean gameOver = !AppPrefs.GameStateRunning.isGameStateRunning(this);
        // gameOver is read once per bind, and the click handlers keep using this value until the
        // next bindFactory.
        final View buyStock = this.findViewById(R.id.buy_stock);
        buyStock.setOnClickListener(view -> onBuyStockClick(gameOver, view));
        final View sellStock = this.findViewById(R.id.sell_stock);
        sellStock.setOnClickListener(view -> onSellStockClick(gameOver, view));
        final View sellProductView = this.findViewById(R.id.sell_product);
        sellProductView.setOnClickListener(view -> onSellProductClick(gameOver, view));

        // An earlier bind's timer is cancelled first so that two timers never update the same
        // views.
        if (productionTimer != null) {
            productionTimer.cancel();
            productionTimer = null;
        }

        if (company.getFactoryState() == 4) {
            // Ticks every 100 ms for up to 10,000,000 ms, refreshing the figures while stock is
            // above zero. The first tick that finds no stock cancels the timer and leaves the last
            // figures on screen. If stock is already zero, this bind writes no figures at all.
            productionTimer = new CountDownTimer(10000000L, 100) {
                @Override
                public void onTick(long ms) {
                    if (company.getStockAsFloat() > 0) {
                        showFactoryStats(company, factoryType, value, plot.getRoundedSellPrice());
                    }
                    else if (productionTimer != null) {
                        productionTimer.cancel();
                        productionTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
        else {
            showFactoryStats(company, factoryType, value, plot.getRoundedSellPrice());
        }

        TextView waitTimerView = findViewById(R.id.wait_timer);
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        // The countdown is shown only in states 1 and 2; in every other state the view is hidden.
        if (company.getFactoryState() == 1 || company.getFactoryState() == 2) {
            waitTimer = ViewUtils.startCountdown(waitTimerView,
                    company.getFactoryEndTime(),
                    0L, -3);
            waitTimerView.setVisibility(View.VISIBLE);
        }
        else {
            waitTimerView.setVisibility(View.GONE);
        }

        // With factory type 0 the market box is left untouched.
        if (company.getFactoryType() > 0) {
            showCropMarket(company.getFactoryType());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factory_activity);

        // On false the activity is already finishing and refreshHelper stays null, which onDestroy
        // checks for.
        if (!loadCompany()) {
            return;
        }

        refreshHelper = new ProgressDialogHelper(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar, chart background and circle icon are coloured once from the factory
            // type; bindFactory does not change them.
            int color = CropPlot.getCropColor(this, factoryType.getFactoryType());
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }

        View chart_back = this.findViewById(R.id.data_background);
        chart_back.setBackgroundColor(CropPlot.getCropColor(this, factoryType.getFactoryType()));

        View circle = this.findViewById(R.id.factory_circle);
        circle.setBackgroundResource(CropPlot.getPlotStateIcon(factoryType.getFactoryType()));

        ImageView image = this.findViewById(R.id.factory_image);
        // State 5 shows the strike image instead of the state's own drawable. Like the name below,
        // this is set only here and is not updated on refresh.
        if (company.getFactoryState() == 5) {
            image.setImageResource(R.drawable.strike);
        }
        else {
            image.setImageResource(Factory.getDrawable(company.getFactoryType(), company.getFactoryState()));
        }
        final TextView factoryName = this.findViewById(R.id.factory_name);
        factoryName.setText(Factory.getTypeName(this, company.getFactoryType()));

        bindFactory();

        // Market data older than 300, on the clock the updated-ago text reads as seconds, is
        // reloaded. The GET_MARKET response then re-binds the figures.
        long timeDiff = StringUtils.now() - CyteTecApplication.getSession().lastMarketUpdate;
        if (timeDiff > 300L) {
            refreshHelper.show();
            RestClient.getInstance().send(new GetMarketRequest());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshHelper != null) {
            refreshHelper.dismiss();
        }
        // Running CountDownTimers would keep calling into this activity's views, so both are
        // stopped here.
        if (productionTimer != null) {
            productionTimer.cancel();
            productionTimer = null;
        }
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    /**
     * A progress event reloads the company; the GET_COMPANY response then re-runs loadCompany and
     * bindFactory.
     */
    public void onEventMainThread(ProgressEvent event) {
        refreshHelper.show();
        RestClient.getInstance().send(new GetCompanyRequest());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A successful company response re-reads the company and factory before binding, which
     * finishes the activity if either is now missing. A successful market response re-binds with
     * the current fields. A failure only closes the dialog. Both paths remove the sticky event so
     * it is not delivered again.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_COMPANY) {
            this.refreshHelper.dismiss();
            if (event.isSuccess()) {
                if (loadCompany()) {
                    bindFactory();
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
        else if (event.getAction() == RequestAction.GET_MARKET) {
            this.refreshHelper.dismiss();
            if (event.isSuccess()) {
                bindFactory();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
