/*
 * Estimates cost, income, profit and timing for a number of plots, given a chosen crop, fertilizer
 * and tractor level. onCreate reads the tractor upgrade, fills the inputs from the session farm
 * and builds the three pickers. The crop and fertilizer pickers need at least three cached
 * entries; otherwise the data is requested and the picker is built when the response arrives.
 * Calculate validates the inputs and sends CalculatePlotsRequest; its response feeds showResult,
 * which adds local crop prices and plot-1 timing. With license 8 active, the manager button sends
 * two UpdatePlotsRequests one after the other, tracked by pendingUpdateStep. All requests share
 * one progress dialog.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.ResponseEvent;

import app.api.CalculatePlotsRequest;
import app.api.CalculatePlotsResponse;
import app.api.GetCropInfoRequest;
import app.api.GetFarmUpgradesRequest;
import app.api.GetFertilizersRequest;
import app.api.GetMarketRequest;
import app.api.UpdatePlotsRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Fertilizer;
import app.farm.model.ProductLicense;
import app.farm.model.Upgrade;

import app.realm.migrations.Database;

import app.databinding.CalculatorBinding;

import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.cytetec.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class CalculatorActivity extends BaseEventActivity {
    private CalculatorBinding binding;
    private int cropType;
    private int fertilizerType;
    /**
     * Set from the tractor upgrade in loadTractor and changed by the level picker. It is sent as
     * an input of the calculation.
     */
    private int tractorLevel;
    /**
     * Upper bound, inclusive, of the level picker, taken from the tractor upgrade's max level.
     */
    private int maxLevel;
    private ProgressDialogHelper loadingDialog;
    /**
     * Parsed on each calculate tap. It stays 0 when the text is not a whole number, which then
     * fails validation.
     */
    private int yieldValue;
    /**
     * Parsed on each calculate tap, like yieldValue. showResult reads it again to compute the seed
     * cost.
     */
    private int plots;
    /**
     * 0 means no manager update is in progress, 1 means waiting for the first UpdatePlotsRequest
     * response, and 2 means waiting for the second one.
     */
    private int pendingUpdateStep;

    /**
     * An empty or non-numeric field leaves its value at 0, so it is rejected by the checks below.
     * Yield is checked first, so when both fields are bad only the yield error is shown. For
     * example, yield "abc" with plots "5" shows yield_error and sends nothing.
     */
    private void submitCalculation() {
        // Moves focus off the two input fields onto the results table before the text is read.
        binding.table.requestFocus();
        yieldValue = 0;
        try {
            String value = binding.yieldInput.getText().toString();
            yieldValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unable to convert yield string to number");
        }

        plots = 0;
        try {
            String value = binding.plots.getText().toString();
            plots = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unable to convert plots string to number");
        }

        if (yieldValue <= 0) {
            ViewUtils.showSnackbar(this, getString(R.string.yield_error), -1);
            return;
        }

        if (plots <= 0) {
            ViewUtils.showSnackbar(this, getString(R.string.plots_error), -1);
            return;
        }

        loadingDialog.show();
        RestClient.getInstance().send(new CalculatePlotsRequest(cropType, fertilizerType, tractorLevel, yieldValue, plots));
    }

    /**
     * Expects loadTractor to have set cropType, fertilizerType, tractorLevel and maxLevel, and
     * loadingDialog to exist, because the picker setups may show it and send requests.
     */
    private void bindInitialValues() {
        FarmState farm = CyteTecApplication.getSession().farm;

        binding.cropImage.setImageResource(CropPlot.getCropIcon(cropType));
        setupCropPicker();

        binding.fertilizerImage.setImageResource(Fertilizer.getFertilizerDrawable(fertilizerType));
        setupFertilizerPicker();

        binding.tractor.setText(String.format(Locale.getDefault(), "%d", tractorLevel));
        setupLevelPicker();

        // The plot count and yield fields start from the current farm, so a first tap on calculate
        // uses the farm's own numbers.
        binding.plots.setText(String.format(Locale.getDefault(), "%d", farm.getPlotCount()));
        binding.yieldInput.setText(String.format(Locale.getDefault(), "%d", farm.getTotalYield()));
    }

    /**
     * Time left until plot 1 frees up, computed from its state. State 0 gives a fixed 300. State 1
     * gives deadline minus now, for example 1000 - 400 = 600. State 3 adds the fertilizer bonus
     * and the crop's upgrade time to that, state 4 adds only the upgrade time, and state 6 adds
     * 300. Any other state gives 0. The deadline-based values go negative once the deadline has
     * passed.
     */
    private long getRemainingTime() {
        Plot initialPlot = CyteTecApplication.getSession().farm.findPlot(1);
        long remain = 0L;

        long now = StringUtils.now();

        switch (initialPlot.getState()) {
            case 0:
                remain = 300L;
                break;

            case 1:
                remain = initialPlot.getDeadline() - now;
                break;

            case 3:
                CropPlot crop = CyteTecApplication.getSession().cropManager
                        .getCrop(initialPlot.getCropType());
                long upgrade = crop.getUpgradeTime();
                long baseTime = crop.getBonusFor(initialPlot.getFertilizer());
                remain = initialPlot.getDeadline() - now + baseTime + upgrade;
                break;

            case 6:
                remain = initialPlot.getDeadline() - now + 300L;
                break;

            case 4:
                CropPlot unupgraded = CyteTecApplication.getSession().cropManager
                        .getCrop(initialPlot.getCropType());
                long harvestTime = unupgraded.getUpgradeTime();
                remain = initialPlot.getDeadline() - now + harvestTime;
                break;

        }

        return remain;
    }

    private void loadTractor() {
        // Crop 1 and fertilizer 0 are the starting selections, replacing the zeros set in
        // onCreate.
        cropType = 1;
        fertilizerType = 0;

        // get tractor details
        Upgrade upgrade = Database.upgradeStore.get(1);
        if (upgrade == null) {
            Log.e(TAG, "Tractor not found");
            RestClient.getInstance().send(new GetFarmUpgradesRequest());
            finish();
            return;
        }

        tractorLevel = upgrade.getLevel();
        maxLevel = upgrade.getMaxLevel();
    }

    private void onCalculateButtonClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(CalculatorActivity.this, R.anim.button_click);
        v.startAnimation(anim);
        submitCalculation();
    }

    /**
     * The clicked view is not used; the dialog always targets binding.cropImage. The same holds
     * for the fertilizer and level handlers below.
     */
    private void onCropPickerClick(final List<PickerItem> items, final View r) {
        showPickerDialog(items, binding.cropImage, 1);
    }

    private void onFertilizerPickerClick(final List<PickerItem> items, final View r) {
        showPickerDialog(items, binding.fertilizerImage, 2);
    }

    private void onLevelPickerClick(final List<PickerItem> items, final View r) {
        showPickerDialog(items, binding.tractor, 3);
    }

    // type: 1 = crop, 2 = fertilizer, 3 = tractor level
    private void onPickerItemSelected(int type, PickerItem item, View r, Dialog d, View v) {
        switch (type) {
            case 1:
                cropType = item.getId();
                ImageView crop = (ImageView) r;
                crop.setImageResource(item.getImageRes());
                break;

            case 2:
                fertilizerType = item.getId();
                ImageView fertilizer = (ImageView) r;
                fertilizer.setImageResource(item.getImageRes());
                break;

            case 3:
                tractorLevel = item.getId();
                TextView tractor = (TextView) r;
                tractor.setText(String.format(Locale.getDefault(), "%d", item.getId()));
                break;
        }

        d.dismiss();
    }

    /**
     * Starts a two-step update: this request carries 9 with the current fertilizerType. Its
     * successful response sends the second request, carrying 6 with cropType, and a failure at
     * either step resets the sequence.
     */
    private void onHireManagerClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(CalculatorActivity.this, R.anim.button_click);
        v.startAnimation(anim);

        loadingDialog.show();

        RestClient.getInstance().send(new UpdatePlotsRequest(9, fertilizerType, 0));
        pendingUpdateStep = 1;
    }

    /**
     * Shown instead of the hire flow when license 8 is not active; see showResult.
     */
    private void onManagerRequired(View v) {
        Animation anim = AnimationUtils.loadAnimation(CalculatorActivity.this, R.anim.button_click);
        v.startAnimation(anim);

        ViewUtils.showSnackbar(this, getString(R.string.need_manager), 0);
    }

    private void setupCropPicker() {
        final List<PickerItem> items = new ArrayList<>();

        // With fewer than 3 cached crops, the crop info is requested and the picker is set up when it
        // arrives.
        if (Database.cropStore.getCount() < 3) {
            loadingDialog.show();
            RestClient.getInstance().send(new GetCropInfoRequest());
            return;
        }

        // The picker list comes from a new CropManager, not straight from the crop store that was
        // counted above.
        List<CropPlot> list = new CropManager().getCrops();
        if (list.isEmpty()) {
            Log.e(TAG, "Empty Crops");
            finish();
            return;
        }

        // Each item's id is the crop type, so picking it sets cropType directly.
        for (int i = 0; i < list.size(); i++) {
            int crop = list.get(i).getCropType();
            items.add(new PickerItem(crop, CropPlot.getCropName(this, crop), CropPlot.getCropIcon(crop)));
        }

        binding.cropImage.setOnClickListener(v -> onCropPickerClick(items, v));
    }

    private void setupFertilizerPicker() {
        final List<PickerItem> items = new ArrayList<>();

        if (Database.fertilizerStore.getCount() < 3) {
            loadingDialog.show();
            RestClient.getInstance().send(new GetFertilizersRequest());
            return;
        }

        List<Fertilizer> list = Database.fertilizerStore.getList();
        if (list.isEmpty()) {
            Log.e(TAG, "Empty Fertilizers");
            finish();
            return;
        }

        // Each item's id is the fertilizer kind taken from the stored Fertilizer.
        for (int i = 0; i < list.size(); i++) {
            int fertilizer = list.get(i).getKind();
            items.add(new PickerItem(fertilizer, Fertilizer.getFertilizerName(this, fertilizer), Fertilizer.getFertilizerDrawable(fertilizer)));
        }

        binding.fertilizerImage.setOnClickListener(v -> onFertilizerPickerClick(items, v));
    }

    /**
     * Builds maxLevel + 1 entries, levels 0 through maxLevel; a maxLevel of 5 gives six choices.
     */
    private void setupLevelPicker() {
        final List<PickerItem> items = new ArrayList<>();

        for (int i = 0; i <= maxLevel; i++) {
            String level = String.format(Locale.getDefault(), "%s %d", getString(R.string.level), i);
            items.add(new PickerItem(i, level, R.drawable.upgrade_tractor));
        }

        binding.tractor.setOnClickListener(v -> onLevelPickerClick(items, v));
    }

    /**
     * Rebuilds the row list from items each time it opens, so a picker always shows the list
     * captured when it was set up. Each row is inflated against the layout without attaching it,
     * then added explicitly.
     */
    private void showPickerDialog(final List<PickerItem> items, final View r, final int type) {
        Dialog d = new Dialog(this, R.style.TransparentDialog);
        d.setContentView(R.layout.auto_start_picker_dialog);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);

        LinearLayout layout = d.findViewById(R.id.layout);
        layout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            PickerItem row = items.get(i);
            View v = LayoutInflater.from(this)
                    .inflate(R.layout.auto_start_choice_item, layout, false);

            ImageView image = v.findViewById(R.id.image);
            image.setImageResource(row.getImageRes());

            TextView title = v.findViewById(R.id.name);
            title.setText(row.getLabel());

            // Each row's click carries its picker type, its item, the target view and this dialog,
            // so onPickerItemSelected can update the selection and close the dialog.
            v.setOnClickListener(w -> onPickerItemSelected(type, row, r, d, w));

            layout.addView(v);
        }

        d.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CalculatorBinding.inflateDefault(getLayoutInflater());

        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        // Must exist before loadTractor and bindInitialValues, because the picker setups may show
        // it.
        loadingDialog = new ProgressDialogHelper(this);

        // set defaults
        cropType = 0;
        fertilizerType = 0;
        tractorLevel = 0;
        maxLevel = 0;
        yieldValue = 0;
        plots = 0;
        pendingUpdateStep = 0;

        binding.buttonCalculate.setOnClickListener(v -> onCalculateButtonClick(v));

        loadTractor();

        bindInitialValues();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Always non-null here, since onCreate creates it before anything else can fail.
        loadingDialog.dismiss();

        super.onDestroy();
    }

    /**
     * cost is plots times the rounded seed price minus the adjustment. For example, 10 plots at 20
     * with adjustment -50 gives 200 + 50 = 250; with income 400, profit is 150 and cash after is
     * cash + 150. A negative adjustment is shown in the negative market colour. The timing rows
     * chain from plot 1's remaining time: with remaining 100, sow 30 and grow 200, the shown times
     * are 100, 130, 330 and 360, and the total duration is 260.
     */
    private void showResult(int yieldWeight, int seedDuration, int adjustment) {
        // reveal values table
        binding.results.setVisibility(View.VISIBLE);

        // set yield
        binding.resYield.setText(ViewUtils.formatNumber(yieldWeight));

        // set adjustment
        binding.resAdjustment.setText(ViewUtils.formatCurrency(adjustment));
        if (adjustment < 0) {
            binding.resAdjustment.setTextColor(ContextCompat.getColor(this, R.color.fw_market_neg));
        } else {
            binding.resAdjustment.setTextColor(ContextCompat.getColor(this, R.color.fw_market_pos));
        }

        // get current crop
        CropPlot crop = CyteTecApplication.getSession().cropManager.getCrop(cropType);
        // When the chosen crop is missing from the session, market data is requested and the
        // screen closes instead of showing partial results.
        if (crop == null) {
            RestClient.getInstance().send(new GetMarketRequest());
            finish();
            return;
        }

        FarmState farm = CyteTecApplication.getSession().farm;

        // cost = number of plots * current price for crop - adjustment
        int cost = plots * crop.getRoundedSeedPrice() + adjustment * -1;

        // profit = yield value - cost
        int income = crop.getYieldFor(yieldWeight);
        int profit = income - cost;

        binding.resCost.setText(ViewUtils.formatCurrency(cost));
        binding.resIncome.setText(ViewUtils.formatCurrency(income));
        binding.resProfit.setText(ViewUtils.formatCurrency(profit));
        binding.resCashProfit.setText(ViewUtils.formatCurrency(farm.getCash() + profit));
        binding.nextPlot.setText(ViewUtils.formatCurrency(farm.getNextPlotCost()));

        // populate sowing time
        long baseGrow = crop.getBonusFor(fertilizerType);
        long remainingTime = getRemainingTime();
        binding.resSowDuration.setText(ViewUtils.formatDuration(seedDuration, false));
        binding.resSowReal.setText(ViewUtils.formatDuration(remainingTime, true));
        binding.resGrowDuration.setText(ViewUtils.formatDuration(baseGrow, false));
        binding.resGrowReal.setText(ViewUtils.formatDuration(remainingTime + seedDuration, true));
        binding.resHarvestDuration.setText(ViewUtils.formatDuration(seedDuration, false));
        binding.resHarvestReal.setText(ViewUtils.formatDuration(remainingTime + seedDuration + baseGrow, true));
        binding.resTotalDuration.setText(ViewUtils.formatDuration(baseGrow + seedDuration + seedDuration, false));
        binding.resTotalReal.setText(ViewUtils.formatDuration(remainingTime + seedDuration + baseGrow + seedDuration, true));

        // With license 8 active the manager button is fully opaque and starts the hire flow;
        // otherwise it is half transparent and only shows a snackbar.
        if (ProductLicense.hasActiveLicense(8)) {
            binding.buttonManager.setAlpha(1F);
            binding.buttonManager.setOnClickListener(v -> onHireManagerClick(v));
        } else {
            binding.buttonManager.setAlpha(0.5F);
            binding.buttonManager.setOnClickListener(v -> onManagerRequired(v));
        }
    }

    /**
     * handle events for plots calculation and plots update
     */
    public void onEventMainThread(ResponseEvent event) {
        // The dialog is dismissed before the success check, so a failed calculation also clears
        // it, leaving the results table unchanged.
        if (event.getAction() == RequestAction.CALCULATE_PLOTS) {
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                CalculatePlotsResponse response = (CalculatePlotsResponse) event.getResponse();
                showResult(response.getYield(), response.getSowTime(), response.getAdjustment());
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.UPDATE_PLOTS) {
            if (event.isSuccess()) {
                // Steps advance only on success: step 1 sends the second request and moves to 2,
                // and step 2 finishes with a confirmation snackbar. An UPDATE_PLOTS success while
                // the step is 0 does nothing.
                if (pendingUpdateStep == 1) {
                    RestClient.getInstance().send(new UpdatePlotsRequest(6, cropType, 0));
                    pendingUpdateStep = 2;
                } else if (pendingUpdateStep == 2) {
                    loadingDialog.dismiss();
                    pendingUpdateStep = 0;
                    ViewUtils.showSnackbar(this, getString(R.string.manager_calc_set), 1);
                }
            } else {
                loadingDialog.dismiss();
                pendingUpdateStep = 0;
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_CROP_INFO || event.getAction() == RequestAction.GET_FERTILIZERS) {
            // The picker whose data was missing is set up once the data is stored.
            loadingDialog.dismiss();
            // A failed fetch leaves that picker without a click listener for the rest of this
            // screen's life.
            if (event.isSuccess() && event.getAction() == RequestAction.GET_CROP_INFO) {
                setupCropPicker();
            } else if (event.isSuccess()) {
                setupFertilizerPicker();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Immutable row data for the picker dialog. Its id holds a crop type, a fertilizer kind or a
     * tractor level, depending on which picker built it.
     */
    private static class PickerItem {
        private int id;
        private String label;
        private int imageRes;

        protected PickerItem(int id, String label, int imageRes) {
            this.id = id;
            this.label = label;
            this.imageRes = imageRes;
        }

        public int getId() {
            return id;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getLabel() {
            return label;
        }
    }
}
