/*
 * Builds the egg shop page with a paid tab of egg packs and a free tab of ways to earn eggs.
 * onCreate reads whether the limited offer is active. onCreateView then inflates the layout, adds
 * one row per pack found in the product store, shows the offer dialog when active, wires listeners
 * and opens the paid or free tab according to the arguments. Each row's buy button passes its
 * product id to the hosting ShopActivity. The fragment is registered with the default EventBus
 * only while resumed, and a sticky deals-updated event rebuilds the rows.
 */
package shop.eggs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import events.ShopDealsUpdatedEvent;

import java.util.Locale;

import app.realm.migrations.Database;

import app.databinding.MainTabsLayoutBinding;
import app.databinding.ShopItemLayoutBinding;

import app.farm.model.Product;
import app.farm.model.ProductPrice;
import app.farm.model.ConfigValue;

import app.ui.DialogHelper;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import sound.SoundAlerts;

import de.greenrobot.event.EventBus;

import app.cytetec.FarmState;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.minigames.MiniGamesActivity;
import za.co.callevik.cytetec.ui.LeaderboardActivity;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

/**
 * Shop page with the egg packs for sale and a tab of free ways to earn eggs.
 */
public class EggsShopFragment extends Fragment {
    private static final String TAG = EggsShopFragment.class.getSimpleName();
    private ProgressDialogHelper loadingDialog;
    private MainTabsLayoutBinding binding;
    /**
     * Read once in onCreate, which runs before onCreateView. Both the per-row bonus display and
     * the offer dialog depend on it.
     */
    private boolean limitedOfferEnabled;
    /**
     * Set by showLimitedOffer and kept so onDestroy can cancel the countdown.
     */
    private CountDownTimer countdownTimer;
    private Dialog offerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        limitedOfferEnabled = CyteTecApplication.getSession().farm.isSpecialOfferActive();

        loadingDialog = new ProgressDialogHelper(getActivity());
    }


    /**
     * Appends rows for six pack ids in a fixed display order. A pack whose product record is
     * missing is skipped, so the list can be shorter than six.
     */
    private void addProductRows() {

        LinearLayout holder = binding.eggsSection;
        // Clearing first stops repeated calls from the event handler from stacking duplicate rows.
        holder.removeAllViews();

        View product;
        product = createProductRow(holder, R.drawable.eggs_bucket, R.string.eggs_bucket, "fw.eggs.400");
        if (product != null) {
            holder.addView(product);
        }
        product = createProductRow(holder, R.drawable.eggs_wheelbarrow, R.string.eggs_wheelbarrow, "fw.eggs.1000");
        if (product != null) {
            holder.addView(product);
        }
        product = createProductRow(holder, R.drawable.eggs_van, R.string.eggs_van, "fw.eggs.2000");
        if (product != null) {
            holder.addView(product);
        }
        product = createProductRow(holder, R.drawable.eggs_truck, R.string.eggs_truck, "fw.eggs.5000");
        if (product != null) {
            holder.addView(product);
        }
        product = createProductRow(holder, R.drawable.eggs_containers, R.string.eggs_containers, "fw.eggs.10000");
        if (product != null) {
            holder.addView(product);
        }
        product = createProductRow(holder, R.drawable.eggs_oiltanker, R.string.eggs_oiltanker, "fw.eggs.20000");
        if (product != null) {
            holder.addView(product);
        }
    }

    /**
     * Inflates a row using holder only for layout parameters, without attaching it, because the
     * caller adds it. Returns null when the product id is not in the store.
     */
    private View createProductRow(LinearLayout holder, int image, int nameId, String productId) {
        ShopItemLayoutBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_eggs_item, holder, false);
        binding.setLifecycleOwner(this);

        Product product = Database.ProductStore.getProduct(productId);
        if (product == null) {
            Log.e(TAG, "Unable to find product " + productId);
            return null;
        }

        binding.priceText.setText(nameId);
        binding.iconImage.setImageResource(image);
        binding.titleText.setText(String.valueOf(product.getPrice()));
        if (limitedOfferEnabled) {
            // The bonus is a percentage of the price computed with integer division, so fractions
            // are dropped. For example, a price of 400 and a bonus of 15 give 400*15/100 = 60,
            // while a price of 10 and a bonus of 5 give 50/100 = 0.
            FarmState farmState = CyteTecApplication.getSession().farm;
            // Bonus eggs granted by the running limited offer
            int additional = product.getPrice() * farmState.getSpecialOfferBonus() / 100;
            binding.detailsLayout.setVisibility(View.VISIBLE);
            binding.countText.setText(String.valueOf(additional));

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash_min);
            binding.detailsLayout.startAnimation(shake);
        }

        // A positive sort order is shown as a percentage badge, so 20 becomes "20%". Zero or below
        // leaves the badge at its layout visibility.
        if (product.getSortOrder() > 0) {
            binding.subtitleText.setText(String.valueOf(product.getSortOrder()) + "%");
            binding.badgeLayout.setVisibility(View.VISIBLE);
        }

        // A missing price only logs an error. The row is still returned and its button still buys
        // the product, but without the price description.
        ProductPrice productPrice = Database.StorePriceStore.getByProductId(productId);
        if (productPrice != null) {
            binding.actionButton.setText(productPrice.getDescription());
        } else {
            Log.e(TAG, "Unable to find the price for product" + productId);
        }

        // The lambda captures productId, so each row's button buys its own pack.
        binding.actionButton.setOnClickListener(view -> openProduct(productId, view));
        return binding.getRoot();
    }

    /**
     * Wires the leaderboard, share and mini-games buttons. It also shows the share box with the
     * referral credit amount from config inserted into its text.
     */
    private void setupButtons() {
        this.binding.playButton.setOnClickListener(view -> openLeaderboard(view));

        int referrerCredits = (int) ConfigValue.getConfigValue("referrer_credits");
        binding.shareGameBox.setVisibility(View.VISIBLE);
        binding.shareGameText.setText(String.format(getString(R.string.buy_eggs_share_description), referrerCredits));
        this.binding.shareButton.setOnClickListener(view -> shareApp(view));
        this.binding.prizesButton.setOnClickListener(view -> openMiniGames(view));
    }

    /**
     * The bounce animation starts and the activity launches right away, so the animation does not
     * delay navigation. The jump-board extra is set to 1.
     */
    private void openLeaderboard(View v) {
        Animation bounce = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(bounce);
        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 1);
        startActivity(intent);
    }

    private void shareApp(View v) {
        Animation bounce = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(bounce);
        DialogHelper.showShareDialog(getActivity());
    }

    /**
     * Same pattern as the other buttons: start the click animation, then open the mini-games
     * screen at once.
     */
    private void openMiniGames(View v) {
        Animation bounce = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        v.startAnimation(bounce);
        startActivity(new Intent(getActivity(), MiniGamesActivity.class));
    }

    /**
     * Always stores openFree in the arguments. onCreateView reads getArguments() directly, so
     * instances need an arguments bundle like the one this factory sets.
     */
    public static EggsShopFragment newInstance(boolean openFree) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_OPEN_FREE", openFree);
        EggsShopFragment fragment = new EggsShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a cancelable dialog with the bonus percentage, a countdown to the offer end and a slow
     * heartbeat animation, then plays an alert sound.
     */
    private void showLimitedOffer() {
        FarmState farmState = CyteTecApplication.getSession().farm;

        // Returns before any dialog or timer is created when the activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }

        offerDialog = new Dialog(getActivity(), R.style.TransparentDialog);
        offerDialog.setContentView(R.layout.feedback_credits_limited_offer);
        offerDialog.setCanceledOnTouchOutside(true);
        offerDialog.setCancelable(true);

        TextView offer = offerDialog.findViewById(R.id.offer);
        offer.setText(String.format(Locale.getDefault(), getString(R.string.special_offer), farmState.getSpecialOfferBonus()));

        TextView remaining = offerDialog.findViewById(R.id.remaining);
        // The returned timer is stored so onDestroy can cancel it. The remaining arguments are
        // passed to ViewUtils unchanged.
        countdownTimer = ViewUtils.startCountdown(remaining, farmState.getSpecialOfferEnd(), 0L, -4);
        View limitedOffer = offerDialog.findViewById(R.id.limited_offer);

        Animation beatAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.heartbeat_slow);
        limitedOffer.setAnimation(beatAnimation);

        offerDialog.show();
        SoundAlerts.playSound(getActivity(), R.raw.alert);
    }

    /**
     * The chosen section is shown and the other is set to GONE so it leaves the layout. The tab
     * bars use INVISIBLE instead, so both keep their space.
     */
    private void setTabVisibility(boolean paid) {
        if (paid) {
            binding.eggsSection.setVisibility(View.VISIBLE);
            binding.freeSectionScroll.setVisibility(View.GONE);
            binding.tabEggsBar.setVisibility(View.VISIBLE);
            binding.tabFreeBar.setVisibility(View.INVISIBLE);
        } else {
            binding.eggsSection.setVisibility(View.GONE);
            binding.freeSectionScroll.setVisibility(View.VISIBLE);
            binding.tabEggsBar.setVisibility(View.INVISIBLE);
            binding.tabFreeBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_eggs_fragment, container, false);
        binding.setLifecycleOwner(this);
        // Must follow the binding assignment because addProductRows reads binding.eggsSection.
        addProductRows();

        // Runs on every view creation while the offer is active, so the dialog reappears each time
        // the view is rebuilt.
        if (limitedOfferEnabled) {
            showLimitedOffer();
        }

        binding.tabEggs.setOnClickListener(view -> selectFirstTab(view));
        binding.tabFree.setOnClickListener(view -> selectSecondTab(view));

        setupButtons();


        Bundle args = getArguments();
        // Falls back to the paid tab when the flag is absent or false.
        if (args.getBoolean("EXTRA_OPEN_FREE", false)) {
            setTabVisibility(false);
        } else {
            setTabVisibility(true);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Each resource is null-checked because the timer and the offer dialog exist only if the
        // offer was shown. Each is nulled after release, so a repeated call does nothing.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (offerDialog != null) {
            offerDialog.dismiss();
            offerDialog = null;
        }
    }

    // Rebuilds the product rows and consumes the sticky event
    public void onEventMainThread(ShopDealsUpdatedEvent event) {
        addProductRows();

        // Removing the sticky event stops the next registerSticky in onResume from delivering it
        // again and rebuilding the rows once more.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        // Pairs with registerSticky in onResume, so events are handled only while resumed. A
        // sticky event posted in between is delivered on the next resume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Casts the host to ShopActivity, so this fragment works only inside that activity, which
     * receives the product id.
     */
    private void openProduct(String productId, View view) {
        ShopActivity activity = (ShopActivity) getActivity();
        activity.purchaseItem(productId);
    }

    /**
     * Tab clicks only toggle visibility. The product rows are not rebuilt.
     */
    private void selectFirstTab(View view) {
        setTabVisibility(true);
    }

    private void selectSecondTab(View view) {
        setTabVisibility(false);
    }
}
