/*
 * Builds a shop screen that lists three timed services and a three-tier wall product, and lets the
 * player pick a quantity or tier and buy it with a REST request. On each resume the fragment
 * registers for sticky EventBus events and rebuilds every row from the local product and purchase
 * stores. The per-row quantities and the chosen wall tier live in a CountersViewModel, so they
 * survive each rebuild. Stepping a quantity recomputes the egg cost and end time through
 * updateCostLabels. A purchase response dismisses the progress dialog, resets the matching counter
 * and rebuilds the list.
 */
package za.co.callevik.cytetec.ui.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import de.greenrobot.event.EventBus;

import events.ResponseEvent;

import app.api.BuyShopProductRequest;
import app.api.GetShopRequest;

import app.databinding.RadioOptionsBinding;
import app.databinding.MainPanelBindingBase;
import app.databinding.ServicesBindingBase;

import app.farm.model.ProductLicense;
import app.farm.model.ProductInfo;

import app.ui.ViewUtils;
import app.ui.ProgressDialogHelper;

import shop.eggs.CountersViewModel;

import app.cytetec.FarmState;
import app.cytetec.StringUtils;

import app.realm.migrations.Database;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ShopServicesFragment extends Fragment {
    private static final String TAG = ShopServicesFragment.class.getSimpleName();

    private ServicesBindingBase binding;
    private CountersViewModel viewModel;
    private ProgressDialogHelper purchaseHelper;

    /**
     * Cost is the product level times the quantity, so level 4 with quantity 3 costs 12 eggs. The
     * second label shows when that many back-to-back durations from now would end. Returns false
     * without touching any label when the farm's eggs cannot pay, which lets callers reject the
     * new quantity.
     */
    private boolean updateCostLabels(MainPanelBindingBase binding, ProductInfo item, int quantity, boolean showInsufficientMessage) {
        int eggCost = item.getLevel() * quantity;
        long time = StringUtils.now() + item.getDuration() * quantity;

        FarmState farmState = CyteTecApplication.getSession().farm;
        int availableEggs = farmState.getTotalEggs(getActivity());

        // The snackbar appears only for clicks; row creation passes false and quietly resets the
        // counter instead.
        if(availableEggs < eggCost) {
            if(showInsufficientMessage)
                ViewUtils.showSnackbar(getActivity(), getString(R.string.insufficient_eggs), 0);

            return false;
        }

        binding.title.setText(String.valueOf(eggCost));

        // A quantity of zero makes the end time equal to now, so a plain "0" is shown rather than
        // a formatted time.
        if(quantity == 0)
            binding.label.setText("0");
        else {
            String durationStr = ShopActivity.formatTimeRemaining(getActivity(), time);
            binding.label.setText(durationStr);
        }

        return true;
    }

    /**
     * Rebuilds all four rows in a fixed order from scratch. Products 8, 6 and 5 are bound to
     * tabCount, firstTab and secondTab, so each row's chosen quantity persists in the view model
     * across rebuilds. A row whose builder returns null is left out. Runs on every resume and
     * after each successful purchase.
     */
    private void refreshServiceItems() {
        LinearLayout servicesLayout = binding.services;

        servicesLayout.removeAllViews();

        View view = createServiceItem(servicesLayout, R.drawable.shop_manager, R.string.manager, R.string.manager_desc, 8, viewModel.tabCount);

        if(view != null)
            servicesLayout.addView(view);

        view = createServiceItem(servicesLayout, R.drawable.shop_freezer, R.string.freezer, R.string.freezer_desc, 6, viewModel.firstTab);

        if(view != null)
            servicesLayout.addView(view);

        view = createServiceItem(servicesLayout, R.drawable.shop_insurance, R.string.insurance, R.string.insurance_desc, 5, viewModel.secondTab);

        if(view != null)
            servicesLayout.addView(view);

        view = createWallItem(servicesLayout);

        if(view != null)
            servicesLayout.addView(view);
    }

    private View createServiceItem(LinearLayout root, int badgeResId, int title, int description, int productId, MutableLiveData<Integer> liveData) {
        MainPanelBindingBase binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_service_item, root, false);
        binding.setFragment(this);

        binding.footer.setText(title);
        binding.subtitle.setText(description);

        binding.badge.setImageResource(badgeResId);

        // A product absent from the local shop store gives no row at all.
        ProductInfo item = Database.shopStore.getProduct(productId);

        if(item == null) {
            Log.e(TAG, "Unable to find product");
            return null;
        }

        ProductLicense license = Database.purchaseStore.get(productId);

        // Expired purchases are removed and shown as not owned
        if(license != null && license.isExpired()) {
            Database.purchaseStore.delete(productId);
            license = null;
        }

        // An unexpired license shows its remaining time and the owned icon; otherwise a dash is
        // shown.
        if(license != null) {
            binding.value.setText(ShopActivity.formatTimeRemaining(getActivity(), license.getExpiryTime()));
            binding.icon.setVisibility(View.VISIBLE);
        }
        else {
            binding.value.setText("-");
            binding.icon.setVisibility(View.GONE);
        }

        // When the game is over, the hint keeps its layout text. Product 6 shows the turbo freezer
        // end time only while that end is positive; in other cases the hint keeps its layout
        // visibility.
        if(((ShopActivity)getActivity()).gameOver)
            binding.hint.setVisibility(View.VISIBLE);
        else if(productId == 6) {
            FarmState farmState = CyteTecApplication.getSession().farm;

            if(farmState.getTurboFreezerEnd() > 0) {
                binding.hint.setText(String.format(getString(R.string.turbo_expire_in), ShopActivity.formatTimeRemaining(getActivity(), farmState.getTurboFreezerEnd())));
                binding.hint.setVisibility(View.VISIBLE);
            }
        }

        // Seeds the labels from the stored counter. If the farm can no longer afford that
        // quantity, the counter drops to 0 with no message.
        if(!updateCostLabels(binding, item, liveData.getValue(), false))
            liveData.setValue(0);

        // Each lambda captures this row's own binding, product and counter, so the rows step and
        // buy independently.
        binding.arrow.setOnClickListener(v -> onIncreaseClick(liveData, item, binding, v));
        binding.chevron.setOnClickListener(v -> onDecreaseClick(liveData, item, binding, v));
        binding.button.setOnClickListener(v -> onBuyClick(liveData, productId, v));

        return binding.getRoot();
    }

    /**
     * Products 7, 11 and 12 are wall tiers checked from the lowest owned upward. If any product is
     * missing locally, a shop catalogue request is sent and null is returned, so the row is
     * skipped until a later rebuild.
     */
    private View createWallItem(LinearLayout root) {
        RadioOptionsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_wall_item, root, false);
        binding.setFragment(this);

        ProductLicense license1 = Database.purchaseStore.get(7);
        ProductLicense license2 = Database.purchaseStore.get(11);
        ProductLicense license3 = Database.purchaseStore.get(12);

        ProductInfo item1 = Database.shopStore.getProduct(7);
        ProductInfo item2 = Database.shopStore.getProduct(11);
        ProductInfo item3 = Database.shopStore.getProduct(12);

        if(item1 == null || item2 == null || item3 == null) {
            RestClient.getInstance().send(new GetShopRequest());
            return null;
        }

        // Stays false when the highest wall is already owned
        boolean purchaseable = false;

        // The three option buttons are unchecked by hand in the click handlers, which keeps only
        // one tier selected.
        binding.optionButton1.setOnClickListener(v -> onWall1Click(binding, v));
        binding.optionButton2.setOnClickListener(v -> onWall2Click(binding, v));
        binding.optionButton3.setOnClickListener(v -> onWall3Click(binding, v));

        if(license1 != null && !license1.isExpired()) {
            binding.iconStart.setVisibility(View.VISIBLE);
            binding.iconEnd.setVisibility(View.VISIBLE);

            binding.submitButton.setText(R.string.upgrade);

            binding.captionText.setText(R.string.wall_1);
            binding.titleText.setText(R.string.wall_1_desc);

            binding.optionRow1.setVisibility(View.GONE);

            // Hints show the extra cost of each upgrade. With levels 10, 25 and 40 and tier 1
            // owned, they read 15 and 30.
            binding.hintText2.setText(String.valueOf(item2.getLevel() - item1.getLevel()));
            binding.hintText3.setText(String.valueOf(item3.getLevel() - item1.getLevel()));

            purchaseable = true;
        }
        else if(license2 != null && !license2.isExpired()) {
            binding.iconStart.setVisibility(View.VISIBLE);
            binding.iconEnd.setVisibility(View.VISIBLE);

            binding.submitButton.setText(R.string.upgrade);
            binding.captionText.setText(R.string.wall_2);
            binding.titleText.setText(R.string.wall_2_desc);

            binding.optionRow1.setVisibility(View.GONE);
            binding.optionRow2.setVisibility(View.GONE);

            binding.hintText3.setText(String.valueOf(item3.getLevel() - item2.getLevel()));

            purchaseable = true;
        }
        else if(license3 != null && !license3.isExpired()) {
            binding.iconStart.setVisibility(View.VISIBLE);
            binding.iconEnd.setVisibility(View.VISIBLE);

            binding.submitButton.setText(R.string.buy);
            binding.captionText.setText(R.string.wall_3);
            binding.titleText.setText(R.string.wall_3_desc);

            binding.optionRow1.setVisibility(View.GONE);
            binding.optionRow2.setVisibility(View.GONE);
            binding.optionRow3.setVisibility(View.GONE);
        }
        else {
            // Nothing is owned, so full levels are shown and tier 1 (product 7) is preselected in
            // both the view model and the radio button.
            binding.hintText1.setText(String.valueOf(item1.getLevel()));
            binding.hintText2.setText(String.valueOf(item2.getLevel()));
            binding.hintText3.setText(String.valueOf(item3.getLevel()));

            binding.iconStart.setVisibility(View.GONE);
            binding.iconEnd.setVisibility(View.GONE);

            viewModel.selectedTab.setValue(7);
            binding.optionButton1.setChecked(true);

            purchaseable = true;
        }

        if(purchaseable)
            binding.submitButton.setOnClickListener(v -> onWallBuyClick(v));
        else {
            binding.submitButton.setOnClickListener(null);
            binding.submitButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_gray));
        }

        return binding.getRoot();
    }

    /**
     * The counter is stored only after updateCostLabels accepts the new value, so an unaffordable
     * step leaves both the counter and the labels unchanged.
     */
    private void onIncreaseClick(MutableLiveData<Integer> liveData, ProductInfo item, MainPanelBindingBase binding, View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        view.startAnimation(animation);

        int currentValue = liveData.getValue();

        // Eight hour products step by three once three are selected
        if (item.getDuration() / 3600 == 8 && currentValue >= 3) {
            currentValue += 3;
        } else {
            currentValue++;
        }

        if(!updateCostLabels(binding, item, currentValue, true))
            return;

        liveData.setValue(currentValue);
    }

    /**
     * Mirrors the increase steps, giving 9, 6, 3, 2, 1, 0. A value below zero is rejected. The
     * affordability result is ignored here, so lowering is never blocked.
     */
    private void onDecreaseClick(MutableLiveData<Integer> liveData, ProductInfo item, MainPanelBindingBase binding, View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_click);
        view.startAnimation(animation);

        int currentValue = liveData.getValue();

        if (item.getDuration() / 3600 == 8 && currentValue > 3) {
            currentValue -= 3;
        } else {
            currentValue--;
        }

        if(currentValue < 0)
            return;

        updateCostLabels(binding, item, currentValue, true);

        liveData.setValue(currentValue);
    }

    /**
     * A zero quantity does nothing. After the game is over, only a snackbar shows. Otherwise the
     * progress dialog stays up until the response event dismisses it.
     */
    private void onBuyClick(MutableLiveData<Integer> liveData, int productId, View view) {
        if(liveData.getValue() == 0)
            return;

        if(((ShopActivity)getActivity()).gameOver)
            ViewUtils.showSnackbar(getActivity(), getString(R.string.game_over_shop_closed), 0);
        else {
            purchaseHelper.show();
            RestClient.getInstance().send(new BuyShopProductRequest(productId, liveData.getValue()));
        }
    }

    private void onWall1Click(RadioOptionsBinding binding, View view) {
        viewModel.selectedTab.setValue(7);
        binding.titleText.setText(R.string.wall_1_desc);

        binding.optionButton2.setChecked(false);
        binding.optionButton3.setChecked(false);
    }

    private void onWall2Click(RadioOptionsBinding binding, View view) {
        viewModel.selectedTab.setValue(11);
        binding.titleText.setText(R.string.wall_2_desc);

        binding.optionButton1.setChecked(false);
        binding.optionButton3.setChecked(false);
    }

    private void onWall3Click(RadioOptionsBinding binding, View view) {
        viewModel.selectedTab.setValue(12);
        binding.titleText.setText(R.string.wall_3_desc);

        binding.optionButton1.setChecked(false);
        binding.optionButton2.setChecked(false);
    }

    /**
     * A selectedTab of 0 means no tier is chosen, which is the value set after a wall purchase.
     * Walls are always bought one at a time.
     */
    private void onWallBuyClick(View view) {
        int productId = viewModel.selectedTab.getValue();

        if(productId == 0)
            return;

        if(((ShopActivity)getActivity()).gameOver)
            ViewUtils.showSnackbar(getActivity(), getString(R.string.game_over_shop_closed), 0);
        else {
            purchaseHelper.show();
            RestClient.getInstance().send(new BuyShopProductRequest(productId, 1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than with the view, so it exists before any row's buy click or
        // response handler uses it.
        purchaseHelper = new ProgressDialogHelper(getActivity());

        // Scoped to the fragment, so the counters outlive view recreation and each
        // refreshServiceItems pass.
        viewModel = ViewModelProviders.of(this).get(CountersViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Holds the container that refreshServiceItems empties and fills.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.shop_services_fragment, container, false);
        binding.setFragment(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses any open dialog so it does not outlive the fragment, then drops the reference.
        if(purchaseHelper != null) {
            purchaseHelper.dismiss();
            purchaseHelper = null;
        }
    }

    /**
     * Reacts only to purchase responses. On success it resets the counter of the bought product:
     * walls to 0, products 5 and 6 to 1, product 8 to 3. It then rebuilds the rows so the new
     * license shows. The sticky event is removed whether or not the purchase succeeded, so the
     * next registerSticky will not deliver it again.
     */
    public void onEventMainThread(ResponseEvent event) {
        if(event.getAction() == RequestAction.BUY_SHOP_PRODUCT) {
            purchaseHelper.dismiss();

            if(event.isSuccessful()) {
                BuyShopProductRequest request = (BuyShopProductRequest) event.getRequest();

                switch (request.getProductId()) {
                    case 7:
                    case 11:
                    case 12:
                        viewModel.selectedTab.setValue(0);
                        break;
                    case 5:
                        viewModel.secondTab.setValue(1);
                        break;
                    case 6:
                        viewModel.firstTab.setValue(1);
                        break;
                    case 8:
                        viewModel.tabCount.setValue(3);
                        break;
                }

                refreshServiceItems();

                ((ShopActivity)getActivity()).showHeaderHint();
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        // Unregistering on pause keeps responses from reaching a hidden fragment; a sticky
        // response posted meanwhile is picked up on resume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // registerSticky immediately delivers the latest sticky event, which can complete a
        // purchase started before the pause. The rows are rebuilt afterwards.
        EventBus.getDefault().registerSticky(this);

        refreshServiceItems();
    }

    public static ShopServicesFragment newInstance() {
        return new ShopServicesFragment();
    }
}
