package za.co.callevik.cytetec.ui.shop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Locale;

import app.api.GetStoreRequest;
import app.api.GooglePurchaseRequest;
import app.cytetec.StringUtils;
import app.databinding.FarmerTabsBinding;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Tutorial;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import billing.BillingController;
import billing.BillingListener;
import billing.PurchaseInfo;

import de.greenrobot.event.EventBus;

import events.GoldChangedEvent;
import events.ResponseEvent;
import events.ShopDealsUpdatedEvent;

import shop.eggs.EggsShopFragment;
import shop.eggs.ShopHeaderViewModel;

import sound.SoundAlerts;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

/**
 * The shop: a header with the player's eggs, four tabs (1 deals, 2 eggs, 3 protections,
 * 4 services) and the selected tab's fragment. EXTRA_TAB picks the first tab; 100 opens the eggs
 * tab on its free eggs section. Eggs and deals are bought with real money through Play Billing;
 * a verified purchase is sent to the server and consumed once the server has credited it.
 */
public class ShopActivity extends BaseEventActivity implements BillingListener {

    /**
     * True when the game is over. The tabs then refuse purchases with game_over_shop_closed.
     */
    public boolean gameOver;

    private FarmerTabsBinding binding;
    private ShopHeaderViewModel viewModel;
    private BillingController billingController;
    private ProgressDialogHelper loader;
    private int currentTab;

    /**
     * endTime is in epoch seconds. Gives the time left as days and hours, hours and minutes, or
     * minutes alone; a time already passed gives "0" minutes. For example 93784 seconds left
     * gives "1d 2h" and 3720 gives "1h 2min".
     */
    public static String formatTimeRemaining(Activity activity, long endTime) {
        long remaining = endTime - StringUtils.now();
        if (remaining < 0) {
            remaining = 0;
        }

        long days = remaining / 86400;
        long hours = (remaining % 86400) / 3600;
        long minutes = (remaining % 3600) / 60;

        if (days > 0) {
            return String.format(Locale.getDefault(), "%d%s %d%s", days, activity.getString(R.string.days_short),
                    hours, activity.getString(R.string.hours_short));
        } else if (hours > 0) {
            return String.format(Locale.getDefault(), "%d%s %d%s", hours, activity.getString(R.string.hours_short),
                    minutes, activity.getString(R.string.minutes_short));
        } else {
            return String.format(Locale.getDefault(), "%d%s", minutes, activity.getString(R.string.minutes_short));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.shop_activity);
        binding.setLifecycleOwner(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.shop);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_purple)));
        }

        gameOver = !AppPrefs.GameStateRunning.isGameStateRunning(this);
        loader = new ProgressDialogHelper(this);

        // tab icons: deals, eggs, protections, services
        binding.iconView.setImageResource(R.drawable.present);
        binding.shareIcon.setImageResource(R.drawable.egg_gold);
        binding.linkIcon.setImageResource(R.drawable.shop_security);
        binding.copyIcon.setImageResource(R.drawable.shop_manager);
        binding.badgeIcon.setImageResource(R.drawable.message_tick_good);
        binding.badgeIcon.setVisibility(View.GONE);

        viewModel = new ViewModelProvider(this).get(ShopHeaderViewModel.class);
        binding.setViewModel(viewModel);

        // The tab from the intent is applied only on a fresh start; after a re-creation the view
        // model still holds the tab the player chose.
        if (savedInstanceState == null) {
            viewModel.setSelectedIndex(getIntent().getIntExtra("EXTRA_TAB", 1));
        }
        viewModel.selectedIndex.observe(this, this::showTab);

        showTutorial();

        // The store is reloaded so the deals and egg packs are current; the billing controller
        // then asks Play for the prices of the stored products.
        RestClient.getInstance().send(new GetStoreRequest());
        billingController = new BillingController(this, new Handler(), this);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.dismiss();
        }
        if (billingController != null) {
            billingController.dispose();
            billingController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balances may have changed on another screen while the shop was paused.
        viewModel.refresh();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows the fragment of the selected tab. Selecting the tab already shown does nothing.
     */
    private void showTab(Integer tab) {
        int index = tab != null ? tab : 1;
        if (index == currentTab) {
            return;
        }
        currentTab = index;

        Fragment fragment;
        switch (index) {
            case 2:
                fragment = EggsShopFragment.newInstance(false);
                break;
            case 100:
                fragment = EggsShopFragment.newInstance(true);
                break;
            case 3:
                fragment = ShopProtectionsFragment.newInstance();
                break;
            case 4:
                fragment = ShopServicesFragment.newInstance();
                break;
            default:
                fragment = ShopDealsFragment.newInstance();
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Starts the Play purchase of the product with this key.
     */
    public void purchaseItem(String productKey) {
        if (billingController != null) {
            billingController.buyProduct(productKey);
        }
    }

    /**
     * Refreshes the header balances and flashes the success mark after a purchase.
     */
    public void showHeaderHint() {
        viewModel.refresh();

        binding.badgeIcon.setVisibility(View.VISIBLE);
        ViewUtils.fadeOut(binding.badgeIcon, 1000, 1500);
    }

    /**
     * The shop tutorial has one step, shown until the player taps it away, and only after the
     * first market.
     */
    private void showTutorial() {
        final View farmerJohn = binding.divider;

        if (AppPrefs.TutorialShop.getTutorialShopStep(this) > 0 || Tutorial.isBeforeFirstMarket(this)) {
            farmerJohn.setVisibility(View.GONE);
            return;
        }

        TextView tutorialText = farmerJohn.findViewById(R.id.tutorial_text);
        tutorialText.setText(R.string.tut_shop_0);
        farmerJohn.setVisibility(View.VISIBLE);
        Tutorial.fadeIn(tutorialText);

        farmerJohn.setOnClickListener(view -> {
            AppPrefs.TutorialShop.setTutorialShopStep(this, 1);
            farmerJohn.setVisibility(View.GONE);
        });
    }

    @Override
    public void onProductsReady() {
        // Play's prices are stored now, so the egg packs and deals are drawn again with them.
        EventBus.getDefault().post(new ShopDealsUpdatedEvent());
    }

    @Override
    public void onError(String message) {
        loader.dismiss();
        // A null message is a cancelled or pending purchase, which needs no notice.
        if (message != null && !isFinishing()) {
            ViewUtils.showSnackbar(this, message, -1);
        }
    }

    @Override
    public void onPurchased(PurchaseInfo purchaseInfo) {
        loader.show();
        RestClient.getInstance().send(new GooglePurchaseRequest(purchaseInfo));
    }

    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GOOGLE_PURCHASE) {
            loader.dismiss();

            // Only a purchase the server has credited is consumed; otherwise Play delivers it
            // again the next time the shop opens.
            if (event.isSuccess()) {
                GooglePurchaseRequest request = (GooglePurchaseRequest) event.getRequest();
                if (billingController != null) {
                    billingController.consume(request.getPurchase());
                }

                SoundAlerts.playSound(this, R.raw.eggs_received);
                ViewUtils.showSnackbar(this, getString(R.string.billing_purchase_success), 1);
                showHeaderHint();
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void onEventMainThread(GoldChangedEvent event) {
        viewModel.refresh();
    }
}
