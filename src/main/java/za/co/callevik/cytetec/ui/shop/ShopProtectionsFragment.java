/*
 * Lists four paid farm protections with their cost, duration and purchase state. It also shows a
 * banner for the current disaster, which turns green when an active protection covers it and
 * pulses red otherwise. refreshProtections rebuilds the cards through createProtectionView, then
 * updates the banner through updateDisasterAlert. A buy tap sends a BuyShopProductRequest through
 * RestClient while a loading dialog is shown; the matching ResponseEvent dismisses the dialog and,
 * on success, rebuilds the list. Everything is rebuilt each time the fragment resumes, after it
 * registers for sticky events.
 */
package za.co.callevik.cytetec.ui.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import events.ResponseEvent;

import app.api.BuyShopProductRequest;

import app.databinding.DisasterBindingBase;
import app.databinding.UpgradeItemBindingBase;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.AlertItem;
import app.farm.model.ProductLicense;
import app.farm.model.ProductInfo;

import app.realm.migrations.Database;

import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.cytetec.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Must be hosted by ShopActivity, because the game-over check and the header hint cast
 * getActivity() to it.
 */
public class ShopProtectionsFragment extends Fragment {
    private static final String TAG = ShopProtectionsFragment.class.getSimpleName();

    /**
     * Set in onCreateView. refreshProtections and updateDisasterAlert read it, and they first run
     * from onResume, after the view exists.
     */
    private DisasterBindingBase binding;
    private ProgressDialogHelper loadingHelper;

    /**
     * Builds one protection card, or returns null when the shop store has no product for
     * productId. name and desc are string resource ids. The local binding hides the fragment's
     * binding field for the rest of this method.
     */
    private View createProtectionView(LinearLayout layout, int icon, int name, int desc, int productId) {
        UpgradeItemBindingBase binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_protection_item, layout, false);
        binding.setLifecycleOwner(this);

        binding.name.setText(name);
        binding.description.setText(desc);
        binding.icon.setImageResource(icon);

        ProductInfo product = Database.ShopStore.getProduct(productId);
        if ( product == null ) {
            Log.e(TAG, "Unable to find product");
            return null;
        }

        // Cost scales with farm size: the plot count times the product's count, so 12 plots at 50
        // gives 600.
        int iTotalFarmValue = CyteTecApplication.getSession().farm.getPlotCount();
        int iCost = (iTotalFarmValue*product.getCount());
        // Duration is stored in seconds, and integer division truncates it to whole hours, so 5400
        // shows as 1.
        int durationHours = product.getDuration()/3600;

        binding.cost.setText(String.format(Locale.getDefault(), getString(R.string.buy_protection_cost), iCost));
        binding.duration.setText(String.format(Locale.getDefault(), getString(R.string.buy_protection_duration), durationHours));

        ProductLicense license = Database.PurchaseStore.get(productId);
        // An expired license is deleted from the purchase store and treated as absent, so the buy
        // section comes back.
        if ( license != null && license.isExpired() ) {
            Database.PurchaseStore.delete(productId);
            license = null;
        }

        if ( license == null ) {
            binding.buySection.setVisibility(View.VISIBLE);
            binding.expire.setVisibility(View.GONE);
            binding.buyButton.setOnClickListener(view -> onBuyProtectionClicked(productId, view));
        } else {
            binding.buySection.setVisibility(View.GONE);
            binding.expire.setVisibility(View.VISIBLE);
            binding.enabledIcon.setVisibility(View.VISIBLE);
            // Clearing the listener stops an active protection from being bought again from this
            // card.
            binding.buyButton.setOnClickListener(null);
            binding.expire.setText(String.format(Locale.getDefault(), getString(R.string.expire_in), ShopActivity.formatTimeRemaining(getActivity(), license.getExpiryTime())));
        }

        return binding.getRoot();
    }

    private void onBuyProtectionClicked(int productId, View view) {
        if ( ((ShopActivity)getActivity()).gameOver ) {
            ViewUtils.showSnackbar(getActivity(), getString(R.string.game_over_shop_closed), 0);
        } else {
            // The loading dialog stays open until onEventMainThread sees the BUY_SHOP_PRODUCT
            // response.
            loadingHelper.show();
            RestClient.getInstance().send(new BuyShopProductRequest(productId, 1));
        }
    }

    /**
     * Shows the current disaster, if there is one, with its remaining time, and colours it by
     * whether a protection covers it. An unknown subtype logs and returns before the banner is
     * touched, leaving it as it was.
     */
    private void updateDisasterAlert() {
        AlertItem alertItem = CyteTecApplication.getSession().cropManager.getDisasterAlert();
        if ( alertItem != null ) {
            Database.AlertStore.get(alertItem.getId());
            String alertText = null;

            switch ( alertItem.getSubtype() ) {
                case 1:
                    alertText = getString(R.string.alert_disaster_drought);
                    break;

                case 2:
                    alertText = getString(R.string.alert_disaster_pests);
                    break;

                case 3:
                    alertText = getString(R.string.alert_disaster_thieves);
                    break;

                case 4:
                    alertText = getString(R.string.alert_disaster_birds);
                    break;

                case 5:
                    alertText = getString(R.string.alert_disaster_fire);
                    break;

                default:
                    Log.e(TAG, "Unable to find disaster " + alertItem.getSubtype());
                    return;
            }

            binding.disasterText.setText(String.format("%1$s %2$s", alertText,
                                                                    ShopActivity.formatTimeRemaining(getActivity(), alertItem.getExpiresAt())));
            binding.disasterText.setVisibility(View.VISIBLE);

            // Protection 5 covers any disaster while it lasts at least another 90 minutes
            long safeTime = StringUtils.now() + (long) (60*60*1.5f);
            // The general protection is measured against now plus 5400 seconds, not against the
            // alert's expiry. If it does not qualify, the disaster's own protection below must
            // outlast the alert.
            ProductLicense license = Database.PurchaseStore.get(5);
            boolean safe = license != null && !license.isExpired() && license.getExpiryTime() > safeTime;

            if ( !safe ) {
                switch ( alertItem.getSubtype() ) {
                    // Fire shares protection 1 with drought. Each specific protection counts only
                    // if it is unexpired and its expiry is later than the alert's.
                    case 1:                                       // Water
                    case 5: {
                        license = Database.PurchaseStore.get(1);
                        safe = license != null && !license.isExpired() && license.getExpiryTime() > alertItem.getExpiresAt();
                        break;
                    }

                    case 2: {            // Pesticides
                        license = Database.PurchaseStore.get(2);
                        safe = license != null && !license.isExpired() && license.getExpiryTime() > alertItem.getExpiresAt();
                        break;
                    }

                    case 3: {            // Security
                        license = Database.PurchaseStore.get(3);
                        safe = license != null && !license.isExpired() && license.getExpiryTime() > alertItem.getExpiresAt();
                        break;
                    }


                    case 4: {             // Scarecrow
                        license = Database.PurchaseStore.get(4);
                        safe = license != null && !license.isExpired() && license.getExpiryTime() > alertItem.getExpiresAt();
                        break;
                    }
                }
            }

            // Covered alerts get a green background with any animation cleared. Uncovered ones get
            // a red background and a slow heartbeat animation that stays until a later refresh
            // clears it.
            if ( safe ) {
                binding.disasterText.clearAnimation();
                binding.disasterText.setBackgroundColor(Color.parseColor("#33AA33"));
            } else {
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.heartbeat_slow);
                binding.disasterText.startAnimation(myFadeInAnimation);
                binding.disasterText.setBackgroundColor(Color.parseColor("#AA3333"));
            }
        } else {
            // With no disaster alert, the banner is hidden.
            binding.disasterText.setVisibility(View.GONE);
        }
    }

    private void refreshProtections() {
        LinearLayout layout = binding.itemsLayout;
        layout.removeAllViews();

        // Display order is water, security, pesticides, scarecrow, which is product ids 1, 3, 2,
        // 4. Id 5 has no card here but is still checked by updateDisasterAlert.
        View protectionView = createProtectionView(layout, R.drawable.shop_water, R.string.water, R.string.water_desc, 1);
        if ( protectionView != null ) layout.addView(protectionView);

        protectionView = createProtectionView(layout, R.drawable.shop_security, R.string.security, R.string.security_desc, 3);
        if ( protectionView != null ) layout.addView(protectionView);

        protectionView = createProtectionView(layout, R.drawable.shop_pesticides, R.string.pesticides, R.string.pesticides_desc, 2);
        if ( protectionView != null ) layout.addView(protectionView);

        protectionView = createProtectionView(layout, R.drawable.shop_scarecrow, R.string.scarecrow, R.string.scarecrow_desc, 4);
        if ( protectionView != null ) layout.addView(protectionView);

        // Runs after the cards, so the banner sees the same license state, including any licenses
        // just deleted as expired.
        updateDisasterAlert();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new ProgressDialogHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the list is filled in onResume.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_protection_fragment, container, false);
        binding.setLifecycleOwner(this);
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
     * Handles and clears only BUY_SHOP_PRODUCT responses; sticky responses for other actions are
     * left in place. On failure the loading dialog still closes, but the list is not rebuilt.
     */
    public void onEventMainThread(ResponseEvent eventObject) {
        if ( eventObject.getAction() == RequestAction.BUY_SHOP_PRODUCT ) {
            loadingHelper.dismiss();

            if ( eventObject.isSuccess() ) {
                refreshProtections();
                ((ShopActivity)getActivity()).showHeaderHint();
            }
            // Removed so a later registerSticky does not replay this purchase response.
            EventBus.getDefault().removeStickyEvent(eventObject);

        }
    }

    static public ShopProtectionsFragment newInstance() {
        return new ShopProtectionsFragment();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().registerSticky(this);
        // Refreshes after registering, so each return shows the current license state, including
        // time that passed while the fragment was paused.
        refreshProtections();
    }
}
