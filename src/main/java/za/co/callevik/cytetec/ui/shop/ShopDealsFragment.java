/*
 * Lists the shop's timed deals as cards, one for each product whose quantity is 2 and whose times
 * pass the filters. Each card shows its store price, an optional countdown and one row for each
 * non-zero reward. refreshDeals rebuilds the whole list from the database by calling
 * createDealView per product, and that method calls createRewardView per reward row. A buy tap
 * either buys directly through the host ShopActivity or, when the product's label names another
 * stored product, opens a two-choice dialog. The list is rebuilt when the view is created and
 * whenever a sticky ShopDealsUpdatedEvent arrives while the fragment is resumed.
 */
package za.co.callevik.cytetec.ui.shop;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import events.ShopDealsUpdatedEvent;

import app.databinding.AbstractRewardBinding;
import app.databinding.DealsLayoutBinding;
import app.databinding.PriceChangeBinding;
import app.databinding.RewardItemBinding;

import app.farm.model.PowerCard;
import app.farm.model.Product;
import app.farm.model.ProductPrice;

import app.realm.migrations.Database;

import app.ui.ProgressDialogHelper;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;

import app.cytetec.FarmState;
import app.cytetec.StringUtils;

import sound.SoundAlerts;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Must be hosted by ShopActivity, because the game-over check and every purchase cast
 * getActivity() to it.
 */
public class ShopDealsFragment extends Fragment {
    private static final String TAG = ShopDealsFragment.class.getSimpleName();

    /**
     * Set in onCreateView. refreshDeals reads dealsList and emptyView from it, so it must not run
     * before the view exists; event delivery starts only in onResume, which comes after
     * onCreateView.
     */
    private DealsLayoutBinding binding;
    private ProgressDialogHelper loadingHelper;

    /**
     * Formats a struck-through time for the double-deal dialog. The unit is chosen from
     * totalValue, the value it is shown beside, not from timeValue itself: below 24 it returns
     * timeValue unchanged, otherwise timeValue divided by 24 with at most one decimal. For
     * example, timeValue 12 with totalValue 48 gives "0.5", and timeValue 36 with totalValue 48
     * gives "1.5".
     */
    private String formatHours(int timeValue, int totalValue) {
        DecimalFormat decimalFormat = new DecimalFormat("##.#");
        if ( totalValue < 24 ) {
            return String.valueOf(timeValue);
        } else {
            float days = (float)timeValue/24f;
            return decimalFormat.format(days);
        }
    }

    /**
     * Builds one deal card for product, or returns null when the card should be left out: no
     * stored price outside beta builds, or a ready-at time that has already passed. The card is
     * inflated with layout as parent for layout parameters only, without attaching, so the caller
     * adds it. Reward rows are appended in a fixed order.
     */
    private View createDealView(final Product product, LinearLayout layout) {
        // Prices come from the local price store, keyed by the product's key.
        ProductPrice price = Database.StorePriceStore.getByProductId(product.getKey());
        if ( price == null ) {
            Log.e(TAG, "No price found for product: " + product.getKey());
            // Beta builds substitute a placeholder price so the card still renders; other builds
            // drop the card entirely.
            if ( CyteTecApplication.isBeta() ) {
                price = new ProductPrice("test", "TEST", 100, "USD");
            } else {
                return null;
            }
        }

        RewardItemBinding rewardItemBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_deal_item, layout, false);
        rewardItemBinding.setLifecycleOwner(this);

        // getReadyAt is used as the deal's end time in seconds and compared with
        // StringUtils.now(). A value of 0 means no end time, so neither the drop nor the countdown
        // applies.
        long expiry = product.getReadyAt();
        // Ended deals are dropped here as well as in refreshDeals, which takes its own clock
        // reading.
        if ( expiry > 0 && expiry < StringUtils.now() ) return null;

        // 24*60*60*2 is 172800 seconds, so the countdown shows only in the last two days. An end
        // time of now+100000 shows it, and now+200000 hides it.
        if ( expiry > 0 && StringUtils.now() > (expiry-(24*60*60*2)) ) {
            rewardItemBinding.counter.setVisibility(View.VISIBLE);
            ViewUtils.startCountdown(rewardItemBinding.counter, expiry, 0, -7);

        } else {
            rewardItemBinding.counter.setVisibility(View.GONE);
        }

        rewardItemBinding.name.setText(product.getFallbackName());
        rewardItemBinding.buy.setText(price.getDisplayPrice());

        // Clears any child views the inflated layout brings with it before the reward rows below
        // are added.
        rewardItemBinding.rewards.removeAllViews();

        // Each reward field gets a row only when it is positive; zero or negative values add
        // nothing. Gold and silver show raw counts, while the next three fields are times passed
        // through ViewUtils.formatHours.
        if ( product.getPrice() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.egg_gold,
                    String.format(Locale.getDefault(), "%d %s", product.getPrice(), getString(R.string.egg_gold)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }

        if ( product.getLevel() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.egg_silver,
                    String.format(Locale.getDefault(), "%d %s", product.getLevel(), getString(R.string.egg_silver)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }

        if ( product.getCost() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.shop_manager,
                    String.format(Locale.getDefault(), "%s %s", ViewUtils.formatHours(getActivity(), product.getCost()), getString(R.string.manager)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }

        if ( product.getBonus() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.shop_freezer,
                    String.format(Locale.getDefault(), "%s %s", ViewUtils.formatHours(getActivity(), product.getBonus()), getString(R.string.freezer)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }

        if ( product.getRank() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.shop_insurance,
                    String.format(Locale.getDefault(), "%s %s", ViewUtils.formatHours(getActivity(), product.getRank()), getString(R.string.insurance)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }


        // Feather rows carry an asterisk but do not set hasEndOfGameReward, so a deal whose only
        // starred row is feathers shows no expiry note.
        if ( product.getCount() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.feather,
                    String.format(Locale.getDefault(), "%d %s", product.getCount(), getString(R.string.feathers)),
                    null,
                    true);
            rewardItemBinding.rewards.addView(rewardView);
        }

        if ( product.getTier() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.raffle_ticket,
                    String.format(Locale.getDefault(), "%d %s", product.getTier(), getString(R.string.raffle_tickets)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }

        if ( product.getUnlockLevel() > 0 ) {
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.points_star,
                    String.format(Locale.getDefault(), "%d %s", product.getUnlockLevel(), getString(R.string.level_points)),
                    null,
                    false);
            rewardItemBinding.rewards.addView(rewardView);
        }

        // Set only by the influence row or a power-card row; it decides whether the end-of-game
        // note is shown.
        boolean hasEndOfGameReward = false;

        if ( product.getIconRes() > 0 ) {
            FarmState entity = CyteTecApplication.getSession().farm;
            // Influence is shown as a percentage of the farm's market factor. The factor is
            // clamped to at least 1, so a factor of 0 cannot divide by zero: 5 against a factor of
            // 20 shows 25%, and 5 against 0.5 uses 1 and shows 500%.
            float percent = ( product.getIconRes() / Math.max(entity.getMarketFactor(),1f) ) * 100;
            View rewardView = createRewardView(rewardItemBinding.rewards,
                    R.drawable.influence_factor,
                    String.format(Locale.getDefault(), "%.0f%% %s", percent, getString(R.string.more_influence)),
                    null,
                    true);
            rewardItemBinding.rewards.addView(rewardView);
            hasEndOfGameReward = true;
        }

        if ( !StringUtils.isEmpty(product.getDescription()) ) {
            // Support comma seperated list of power cards
            int[] powerCardCount = new int[17];
            String[] powerCardIds = product.getDescription().split(",");
            for ( int i = 0; i < powerCardIds.length; i++ ) {
                // Entries are trimmed before parsing, so "3, 3,7" counts two cards of type 3 and
                // one of type 7.
                int powerCardId = Integer.parseInt(powerCardIds[i].trim());
                powerCardCount[powerCardId]++;
            }

            // Adds one row per type present, in ascending type order, showing how many of that
            // card the deal gives. Repeated ids collapse into a single row with their count.
            for ( int i = 0; i < 17 ; i++ ) {
                int count = powerCardCount[i];
                if ( count > 0 ) {
                    View rewardView = createRewardView(rewardItemBinding.rewards,
                            PowerCard.imageForType(i),
                            String.format(Locale.getDefault(), "%d %s", count, PowerCard.nameForType(getActivity(), i)),
                            null,
                            true);
                    rewardItemBinding.rewards.addView(rewardView);
                    hasEndOfGameReward = true;
                }
            }
        }

        if ( hasEndOfGameReward ) {
            rewardItemBinding.expire.setVisibility(View.VISIBLE);
            rewardItemBinding.expire.setText("* " + getString(R.string.expire_at_game_end));
        }

        // The listener captures this card's product, so the purchase or dialog acts on the right
        // deal.
        rewardItemBinding.buy.setOnClickListener(view -> onDealClicked(product, view));

        return rewardItemBinding.getRoot();
    }

    /**
     * Shows a two-choice dialog. As called from onDealClicked, upSellProduct is the tapped product
     * and mainProduct is the product named by its label. The dialog lists mainProduct's rewards,
     * each with upSellProduct's matching value struck through when that value is positive, and
     * shows both prices. The yes area buys mainProduct and the no area buys upSellProduct; closing
     * the dialog by tapping outside or pressing back buys nothing.
     */
    private void showDoubleDealDialog(final Product upSellProduct, final Product mainProduct) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);

        // Inflated without a parent because the dialog takes ownership of the view through
        // setContentView.
        AbstractRewardBinding abstractRewardBinding =
                DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_deal_double_dialog, null, false);

        abstractRewardBinding.setLifecycleOwner(this);

        dialog.setContentView(abstractRewardBinding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        ShowEventDialogs.maximizeDialog(dialog);

        abstractRewardBinding.nameText.setText(upSellProduct.getFallbackName());

        ProductPrice upSellPrice = Database.StorePriceStore.getByProductId(upSellProduct.getKey());
        // A missing price leaves that price text at whatever the layout sets, rather than failing.
        if ( upSellPrice != null ) {
            abstractRewardBinding.noPriceText.setText(upSellPrice.getDisplayPrice());
        }

        ProductPrice mainPrice = Database.StorePriceStore.getByProductId(mainProduct.getKey());
        if ( mainPrice != null ) {
            abstractRewardBinding.yesPriceText.setText(mainPrice.getDisplayPrice());
        }

        abstractRewardBinding.rewardsLayout.removeAllViews();

        // Rows come only from mainProduct's positive fields, so a field that only upSellProduct
        // has is not listed. The struck value is null, and is then left out by createRewardView,
        // when upSellProduct's field is zero.
        if ( mainProduct.getPrice() > 0 ) {
            String strikePrice = upSellProduct.getPrice() > 0 ?
                    String.format(Locale.getDefault(), "%d", upSellProduct.getPrice()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.egg_gold,
                    String.format(Locale.getDefault(), "%d %s",
                            mainProduct.getPrice(),
                            getString(R.string.egg_gold)),
                    strikePrice, false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        if ( mainProduct.getLevel() > 0 ) {
            String strikePrice = upSellProduct.getLevel() > 0 ?
                    String.format(Locale.getDefault(), "%d", upSellProduct.getLevel()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.egg_silver,
                    String.format(Locale.getDefault(), "%d %s",
                            mainProduct.getLevel(),
                            getString(R.string.egg_silver)),
                    strikePrice, false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        if ( mainProduct.getCost() > 0 ) {
            // Struck times go through the local formatHours, and the main value decides whether to
            // divide by 24. An upsell of 12 against a main value of 48 is struck as "0.5".
            String strikePrice = upSellProduct.getCost() > 0 ?
                    formatHours(upSellProduct.getCost(), mainProduct.getCost()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.shop_manager,
                    String.format(Locale.getDefault(), "%s %s",
                            ViewUtils.formatHours(getActivity(), mainProduct.getCost()),
                            getString(R.string.manager)),
                    strikePrice,
                    false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        if ( mainProduct.getBonus() > 0 ) {
            String strikePrice = upSellProduct.getBonus() > 0 ?
                    formatHours(upSellProduct.getBonus(), mainProduct.getBonus()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.shop_freezer,
                    String.format(Locale.getDefault(), "%s %s",
                            ViewUtils.formatHours(getActivity(), mainProduct.getBonus()),
                            getString(R.string.freezer)),
                    strikePrice,
                    false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        if ( mainProduct.getRank() > 0 ) {
            String strikePrice = upSellProduct.getRank() > 0 ?
                    formatHours(upSellProduct.getRank(), mainProduct.getRank()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.shop_insurance,
                    String.format(Locale.getDefault(), "%s %s",
                            ViewUtils.formatHours(getActivity(), mainProduct.getRank()),
                            getString(R.string.insurance)),
                    strikePrice, false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }


        if ( mainProduct.getCount() > 0 ) {
            String strikePrice = upSellProduct.getCount() > 0 ?
                    String.valueOf(upSellProduct.getCount()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.feather,
                    String.format(Locale.getDefault(), "%d %s",
                            mainProduct.getCount(),
                            getString(R.string.feathers)),
                    strikePrice,
                    true);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        if ( mainProduct.getTier() > 0 ) {
            String strikePrice = upSellProduct.getTier() > 0 ?
                    String.valueOf(upSellProduct.getTier()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.raffle_ticket,
                    String.format(Locale.getDefault(), "%d %s",
                            mainProduct.getTier(),
                            getString(R.string.raffle_tickets)),
                    strikePrice,
                    false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        if ( mainProduct.getUnlockLevel() > 0 ) {
            String strikePrice = upSellProduct.getUnlockLevel() > 0 ?
                    String.valueOf(upSellProduct.getUnlockLevel()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.points_star,
                    String.format(Locale.getDefault(), "%d %s",
                            mainProduct.getUnlockLevel(),
                            getString(R.string.level_points)),
                    strikePrice,
                    false);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        // The influence value is printed as given with a percent sign, so 5 shows as "5%"; the
        // struck value is likewise the raw number.
        if ( mainProduct.getIconRes() > 0 ) {
            String strikePrice = upSellProduct.getIconRes() > 0 ?
                    String.valueOf(upSellProduct.getIconRes()) :
                    null;

            View rewardView = createRewardView(abstractRewardBinding.rewardsLayout,
                    R.drawable.influence_factor,
                    String.format(Locale.getDefault(), "%d%% %s", mainProduct.getIconRes(), getString(R.string.more_influence)),
                    strikePrice,
                    true);
            abstractRewardBinding.rewardsLayout.addView(rewardView);
        }

        // Both handlers receive the dialog so each one can dismiss it before buying.
        abstractRewardBinding.yesLayout.setOnClickListener(view -> {
            onSecondDealSelected(dialog, mainProduct, view);
        });

        abstractRewardBinding.noLayout.setOnClickListener(view -> {
            onFirstDealSelected(dialog, upSellProduct, view);
        });

        dialog.show();

        SoundAlerts.playSound(getActivity(), R.raw.alert);
    }

    /**
     * Inflates one reward row against layout without attaching it; the caller adds the row. When
     * useAsterisk is true, "*" is appended to name. When strike is non-empty, it is shown as the
     * old value with strike-through; with a null or empty strike, the old-value view keeps the
     * visibility the layout gives it.
     */
    private View createRewardView(LinearLayout layout, int icon, String name, String strike, boolean useAsterisk) {
        PriceChangeBinding rewardItemBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_deal_item_reward, layout, false);
        rewardItemBinding.setLifecycleOwner(this);

        rewardItemBinding.image.setImageResource(icon);

        String suffix = "";
        if ( useAsterisk ) suffix = "*";

        rewardItemBinding.newValue.setText(name + suffix);

        if ( !StringUtils.isEmpty(strike) ) {
            rewardItemBinding.oldValue.setVisibility(View.VISIBLE);
            rewardItemBinding.oldValue.setText(strike);
            // OR-ing the flag adds strike-through while keeping the text's other paint flags.
            rewardItemBinding.oldValue.setPaintFlags(rewardItemBinding.oldValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return rewardItemBinding.getRoot();
    }

    /**
     * Decides what a buy tap does. If the host reports game over, it shows the shop-closed
     * message. If the product's label resolves to a stored product, it opens the double-deal
     * dialog. Otherwise it buys the product by key. A label that names no stored product also
     * falls back to buying the tapped product.
     */
    private void onDealClicked(Product product, View view) {
        if ( ((ShopActivity)getActivity()).gameOver) {
            ViewUtils.showSnackbar(getActivity(), getString(R.string.game_over_shop_closed), 0);

        } else if ( !StringUtils.isEmpty(product.getLabel()) ) {
            Product upSellProduct = Database.ProductStore.getProduct(product.getLabel());
            if ( upSellProduct != null ) {
                // This argument order puts the tapped product in the dialog's upSellProduct slot
                // and the labelled product in its mainProduct slot.
                showDoubleDealDialog(product, upSellProduct);
            } else {
                ((ShopActivity)getActivity()).purchaseItem(product.getKey());
            }

        } else {
            ((ShopActivity)getActivity()).purchaseItem(product.getKey());
        }
    }

    /**
     * Handler for the dialog's yes area. It closes the dialog, then buys the product passed in,
     * which is the labelled product.
     */
    private void onSecondDealSelected(Dialog dialog, Product product, View view) {
        dialog.dismiss();
        ((ShopActivity)getActivity()).purchaseItem(product.getKey());
    }

    /**
     * Handler for the dialog's no area. It closes the dialog, then buys the product passed in,
     * which is the tapped product.
     */
    private void onFirstDealSelected(Dialog dialog, Product product, View view) {
        dialog.dismiss();
        ((ShopActivity)getActivity()).purchaseItem(product.getKey());
    }

    /**
     * Rebuilds the deals list from scratch. Only products whose quantity is 2 are candidates; two
     * time filters then drop some, and createDealView may drop more. count tracks only cards
     * actually added, so the empty view shows both when none exist and when every candidate was
     * filtered out.
     */
    private void refreshDeals() {

        List<Product> products = new ArrayList<>();
        for (Product upSellProduct : Database.ProductStore.getProducts() ) {
            if ( upSellProduct.getQuantity() == 2 ) {
                products.add(upSellProduct);
            }
        }

        LinearLayout layout = binding.dealsList;
        layout.removeAllViews();

        // Seconds since the epoch, the same unit the product's times are compared in here.
        long now = System.currentTimeMillis() / 1000;
        int count = 0;
        for ( Product upSellProduct : products ) {
            // Skips products whose expires-at is now or later, so only those with an expires-at
            // earlier than now go on. With now at 1000, an expires-at of 999 passes and 1000 is
            // skipped.
            if ( upSellProduct.getExpiresAt() >= now ) continue;

            long readyAt = upSellProduct.getReadyAt();
            // A ready-at of 0 means no end time; a nonzero ready-at at or before now drops the
            // product.
            if ( readyAt != 0 && readyAt <= now ) {
                continue;
            }

            View itemView = createDealView(upSellProduct, layout);
            if ( itemView != null ) {
                layout.addView(itemView);
                count++;
            }
        }

        if ( count == 0 ) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new ProgressDialogHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills the list right away so it has content before any update event arrives.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_deals_fragment, container, false);
        binding.setLifecycleOwner(this);

        refreshDeals();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( loadingHelper != null) {
            loadingHelper.dismiss();
            loadingHelper = null;
        }
    }

    /**
     * Runs on the main thread when the bus delivers a ShopDealsUpdatedEvent. Removing the sticky
     * copy after refreshing stops the next registerSticky from delivering the same event again.
     */
    public void onEventMainThread(ShopDealsUpdatedEvent eventObject) {
        refreshDeals();

        EventBus.getDefault().removeStickyEvent(eventObject);
    }

    static public ShopDealsFragment newInstance() {
        return new ShopDealsFragment();
    }

    @Override
    public void onPause() {
        // Together with registration in onResume, this limits event delivery to while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // registerSticky also delivers a sticky ShopDealsUpdatedEvent posted while the fragment
        // was paused, so updates missed in the background are applied on return.
        EventBus.getDefault().registerSticky(this);
    }
}
