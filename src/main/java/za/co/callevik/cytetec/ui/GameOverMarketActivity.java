/*
 * Shows the market after a game. onCreate sends a market request, and each successful GET_MARKET
 * ResponseEvent rebuilds the crop rows from the session's crop manager. A bonus toggle in the
 * action bar flips a stored preference and rebuilds the rows. With that flag on, sell price, price
 * change and profit index include bonuses; with it off, they exclude them. Tapping a row opens
 * that crop's report graph, tapping its plot circle opens an info dialog, and the sales button
 * opens the sales screen.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.api.GetMarketRequest;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.cytetec.CropPlot;
import app.realm.migrations.AppPrefs;
import app.ui.CropInfoDialog;
import app.ui.MarketFragment;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

@SuppressWarnings("WeakerAccess")
public class GameOverMarketActivity extends BaseEventActivity {

    private ProgressDialogHelper marketLoader;

    /**
     * Both views come from the custom action-bar layout and are assigned only when an action bar
     * exists.
     */
    private View bonusesView;
    private View bonusesDisabledView;

    /**
     * Flips the include-bonus preference, shows a matching snackbar, then rebuilds every row so
     * prices reflect the new setting.
     */
    private void onBonusesClicked(final View anchor) {
        final boolean included = AppPrefs.MarketIncludeBonus.isMarketIncludeBonus(this);
        if (included) {
            AppPrefs.MarketIncludeBonus.setMarketIncludeBonus(this, false);
            ViewUtils.showSnackbar(this, getString(R.string.market_bonus_rem), 0);
        } else {
            AppPrefs.MarketIncludeBonus.setMarketIncludeBonus(this, true);
            ViewUtils.showSnackbar(this, getString(R.string.market_bonus_add), 0);
        }
        refreshCrops();
    }

    /**
     * Skipped while finishing, so no dialog is shown on a closing activity.
     */
    private void showCropPrice(CropPlot cropPlot, View v) {
        if (!isFinishing()) {
            ViewUtils.showDialogSafely(this, CropInfoDialog.newInstance(cropPlot.getCropType()));
        }
    }

    private void openCropReport(CropPlot cropPlot, View v) {
        Intent intent = new Intent(this, MarketReportGraphActivity.class);
        intent.putExtra("EXTRA_CROP_ID", cropPlot.getCropType());
        startActivity(intent);
    }

    private void openSales(View v) {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        v.startAnimation(buttonAnim);

        Intent intent = new Intent(this, MarketSalesActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the whole crop list from session data. It can run many times because old rows are
     * removed first.
     */
    private void refreshCrops() {
        boolean bonusesIncluded = AppPrefs.MarketIncludeBonus.isMarketIncludeBonus(this);
        if (bonusesIncluded) {
            // INVISIBLE rather than GONE keeps the indicator's space in the bar, so toggling does
            // not shift the layout.
            bonusesDisabledView.setVisibility(View.INVISIBLE);
        } else {
            bonusesDisabledView.setVisibility(View.VISIBLE);
        }

        // Add the rows to the market list
        LinearLayout cropsLayout = findViewById(R.id.market_crops_list);

        final List<CropPlot> cropPlots = CyteTecApplication.getSession().cropManager.getCrops();
        cropsLayout.removeAllViews();

        // A 1-based loop reads index i - 1, so rows are added in the same order as the crop list.
        for (int i = 1; i <= cropPlots.size(); i++) {
            final CropPlot cropPlot = cropPlots.get(i - 1);

            View item = LayoutInflater.from(this).inflate(R.layout.market_crop_item, cropsLayout, false);

            item.findViewById(R.id.crop_arrow).setVisibility(View.GONE);
            item.findViewById(R.id.buttons).setVisibility(View.GONE);

            ((ImageView) item.findViewById(R.id.crop_item_image)).setImageResource(CropPlot.getCropIcon(cropPlot.getCropType()));

            View plotCircle = item.findViewById(R.id.plot_circle);
            plotCircle.setBackgroundResource(CropPlot.getPlotStateIcon(cropPlot.getCropType()));
            plotCircle.setOnClickListener(v -> showCropPrice(cropPlot, v));

            ((TextView) item.findViewById(R.id.crop_item_price)).setText(String.format(Locale.getDefault(), "$%d / %s", cropPlot.getRoundedValue(bonusesIncluded), getString(R.string.tons_short)));
            MarketFragment.bindCropPriceMove(this, 0, item, cropPlot.getSellPriceChange(bonusesIncluded));

            ((TextView) item.findViewById(R.id.crop_item_sow)).setText(String.format(Locale.getDefault(), "$%d", cropPlot.getRoundedSeedPrice()));
            MarketFragment.bindCropSowMove(this, 0, item, cropPlot.getSeedPriceChange());

            TextView headQuantity = item.findViewById(R.id.crop_item_head_quantity);
            // A stock of zero or less shows an empty label.
            if (cropPlot.getStock() > 0) {
                headQuantity.setText(String.format(Locale.getDefault(), "%d%s", cropPlot.getStock(), getString(R.string.tons_short)));
            } else {
                headQuantity.setText("");
            }

            // The bonus label is filled and shown only for a positive bonus. Otherwise it keeps
            // its inflated state.
            if (cropPlot.getBonus() > 0) {
                TextView bonuses = item.findViewById(R.id.crop_item_bonuses);
                bonuses.setText(String.format(Locale.getDefault(), "+%d%%", cropPlot.getBonus()));
                bonuses.setVisibility(View.VISIBLE);
            }

            // PI
            MarketFragment.bindCropPiMove(this, 0, item, cropPlot.getProfitIndex(bonusesIncluded));

            ((TextView) item.findViewById(R.id.crop_hd_quantity)).setText(String.format(getString(R.string.X_tons_left), cropPlot.getDemandTons()));

            item.setOnClickListener(v -> openCropReport(cropPlot, v));

            cropsLayout.addView(item, i - 1);
        }

        View salesBtn = findViewById(R.id.button_sales);
        salesBtn.setVisibility(View.VISIBLE);
        // The sales button is revealed only after a successful load has built the rows.
        salesBtn.setOnClickListener(v -> openSales(v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over_market_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
            ActionBar.LayoutParams customLayout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View customView = layoutInflater.inflate(R.layout.game_over_market_bar, null);
            actionBar.setCustomView(customView, customLayout);
            actionBar.setDisplayShowCustomEnabled(true);

            bonusesView = actionBar.getCustomView().findViewById(R.id.bonuses);
            bonusesDisabledView = actionBar.getCustomView().findViewById(R.id.bonuses_disabled);
        }

        bonusesView.setOnClickListener(v -> onBonusesClicked(v));

        marketLoader = new ProgressDialogHelper(this);

        RestClient.getInstance().send(new GetMarketRequest());
    }

    @Override
    protected void onDestroy() {
        // Dismissing here prevents the loader's dialog from outliving the activity.
        if (marketLoader != null) {
            marketLoader.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Up navigation just finishes, returning to whatever screen opened this one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void onEventMainThread(ResponseEvent event) {
        // Only market responses are handled. A failure still dismisses the loader but leaves the
        // list as it was.
        if (event.getAction() == RequestAction.GET_MARKET) {

            marketLoader.dismiss();

            if (event.isSuccess()) {
                refreshCrops();
            }

            // Removed so the same market response is not applied again after re-registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

}
