package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import events.ErrorEvent;
import events.PlotPlantEvent;
import events.ResponseEvent;

import app.api.UpdatePlotsRequest;
import app.databinding.SettingsBinding;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ConfigValue;
import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.ui.PickCropDialog;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

/**
 * Presents the auto sell options and a way to choose which crop would be preferred.
 */
public class AutoSellActivity extends BaseEventActivity {
    private SettingsBinding     binding;
    private ProgressDialogHelper loader;

    /**
     * Records the state last requested. Every request path sets it before sending, and the
     * response handler uses it to pick the enabled or disabled message.
     */
    private boolean         autoSellActive;
    /**
     * A value of 0 means no crop is chosen, and game-end activation refuses it.
     */
    private int             selectedCrop;

    /**
     * Called on confirm dialog complete.
     *
     * @param isConfirmed The user choice.
     */
    private void onDisableGameEndConfirmed(Boolean isConfirmed) {
        if (isConfirmed) {
            autoSellActive = false;
            loader.show();
            // The game-end and harvest disables both send 13; only the second argument (1 or 2)
            // tells them apart.
            RestClient.getInstance().send(new UpdatePlotsRequest(
                    13, 1, 0));
        }
    }

    /**
     * Connects to the dialog box to handle the response.
     *
     * @param message              The title message.
     * @param v                    The clicked button.
     */
    private void onDisableGameEndClicked(String message, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        AutoSellActivity activity = this;
        ViewUtils.showConfirmDialog(this, R.drawable.button_auto_sell,
                message, getString(R.string.auto_sell_cancel_confirm), 0,
                (blank)->{activity.onDisableGameEndConfirmed(blank);}
        );
    }

    /**
     * Presents the UI to activate the end game harvest plan.
     *
     * @param eggs           The player's current credit balance.
     * @param v              The card button view.
     */
    private void onActivateGameEndClicked(int eggs, View v) {
        // Make sure the user is willing to pay now
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        // The crop is checked before credits, so a player without a crop sees the crop prompt even
        // when short of credits.
        if (selectedCrop == 0) {
            ViewUtils.showSnackbar(this, getString(R.string.choose_crop_option), 0);
        } else if (eggs < ConfigValue.getConfigValue("auto_sell_credits")) {
            ViewUtils.showSnackbar(this, getString(R.string.not_enough_credits), 0);
        } else {
            autoSellActive = true;
            loader.show();
            RestClient.getInstance().send(new UpdatePlotsRequest(
                    11,
                    selectedCrop, 0));
        }
    }

    /**
     * Shows the crop picker dialog.
     *
     * @param v                    The clicked button view.
     */
    private void onHelpClicked(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        // The chosen crop comes back through PlotPlantEvent, which updates selectedCrop and the
        // icon.
        PickCropDialog dialog = PickCropDialog.newInstance(1,
                0, false);
        ViewUtils.showDialogSafely(this, dialog);
    }

    /**
     * Called on confirm dialog complete.
     *
     * @param isConfirmed The user choice.
     */
    private void onDisableHarvestConfirmed(Boolean isConfirmed) {
        if (isConfirmed) {
            autoSellActive = false;
            loader.show();
            RestClient.getInstance().send(new UpdatePlotsRequest(
                    13, 2, 0));
        }
    }

    /**
     * Connects to the dialog box to handle the response.
     *
     * @param v                    The clicked button.
     */
    private void onDisableHarvestClicked(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        AutoSellActivity activity = this;
        ViewUtils.showConfirmDialog(this, R.drawable.button_auto_sell,
                getString(R.string.auto_sell_harvest), getString(R.string.auto_sell_cancel_confirm),
                0,
                (blank)->{activity.onDisableHarvestConfirmed(blank);}
        );
    }

    /**
     * Allows the user to activate the local harvest plan and submit a request to the server.
     *
     * @param currCount              The number of filled plots.
     * @param eggs                   The player's current credit balance.
     * @param v                      The parent button view.
     */
    private void onActivateHarvestClicked(int currCount, int eggs, View v) {
        // Make sure the user is willing to pay now
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        // Activation uses the planted count captured when the card was bound, not a fresh count.
        if (currCount == 0) {
            // The user can only use this when at least one plot is planted
            ViewUtils.showSnackbar(this, getString(R.string.plots_no_crops),
                    0);
        }
        else if (eggs < ConfigValue.getConfigValue("auto_sell_credits")) {
            ViewUtils.showSnackbar(this, getString(R.string.not_enough_credits),
                    0);
        }
        else {
            autoSellActive = true;
            loader.show();
            RestClient.getInstance().send(new UpdatePlotsRequest(
                    12,
                    selectedCrop, 0));
        }
    }

    /**
     * Allows the user to activate the local harvest sell plan and submit a request to the server.
     *
     * @param v                      The widget reporting the change.
     * @param isActive               The desired state.
     */
    private void onAutoSellToggled(CompoundButton v, boolean isActive) {
        loader.show();
        autoSellActive = isActive;
        // Sends 1 when enabling and 0 when disabling. The loader stays up until the UPDATE_PLOTS
        // response arrives.
        RestClient.getInstance().send(new UpdatePlotsRequest(
                14,
                isActive ? 1 : 0, 0));
    }

    /**
     * Apply data to the card to setup for game end and sell.
     */
    private void bindGameEndCard(FarmState farmState) {
        // Check whether the game end plan is active and the player's credit balance
        boolean                 gameEndActive = (farmState.getAutoSellCrop() > 0);
        int                     eggs = farmState.getTotalEggs(this);
        CropManager             cropManager = CyteTecApplication.getSession().cropManager;

        // Without a crop manager the card is left unbound and an error is raised.
        if (cropManager == null) {
            EventBus.getDefault().post(new ErrorEvent(9));
            return;
        }

        // Choose the labels for the current game mode
        String title, message;
        // Only mode 0 rewrites labels 5 to 7 and counts down to farm expiry. Other modes count
        // down to the crop manager's ready time.
        if (cropManager.getNextDemandType() == 0) {
            binding.labelText6.setText(R.string.auto_sell_game_end);
            binding.labelText5.setText((R.string.auto_sell_game_end_desc));
            binding.labelText7.setText((R.string.game_ends_in));
            title = getString(R.string.auto_sell_game_end);
            message = getString(R.string.auto_sell_game_end_confirm);
            binding.labelText8.setText(ShopActivity.formatTimeRemaining(this,
                    farmState.getGameEndTime()));
        }
        else {
            title = getString(R.string.auto_sell_demand);
            message = getString(R.string.auto_sell_demand_confirm);
            binding.labelText8.setText(ShopActivity.formatTimeRemaining(this,
                    cropManager.getNextDemandTime()));
        }

        // Set the crop icon, even if the card is invisible
        selectedCrop = farmState.getAutoSellCrop();
        if (selectedCrop == 0) {
            // Resource 0 clears the icon.
            binding.iconImage.setImageResource(0);
        } else {
            binding.iconImage.setImageResource(CropPlot.getCropIcon(selectedCrop));
        }

        if (gameEndActive) {
            binding.labelText10.setVisibility(View.VISIBLE);
            binding.rowLayout3.setVisibility(View.GONE);
            binding.labelText1.setText(R.string.disable);
            final String confirmMessage = title;
            AutoSellActivity activity = this;
            binding.rowLayout1.setOnClickListener((v)-> {activity.onDisableGameEndClicked(confirmMessage, v);});
            // The help button is removed while the plan is active, so the crop cannot be changed.
            binding.helpButton.setOnClickListener(null);
        } else {
            binding.labelText10.setVisibility(View.GONE);
            binding.rowLayout3.setVisibility(View.VISIBLE);
            long cost = ConfigValue.getConfigValue("auto_sell_credits");
            binding.labelText3.setText(String.format(Locale.getDefault(), "%d",cost));
            binding.labelText1.setText(R.string.activate);
            AutoSellActivity activity = this;
            // The balance is captured when the card is bound. Activation compares against that
            // snapshot until the next refresh.
            binding.rowLayout1.setOnClickListener((v)-> {activity.onActivateGameEndClicked(eggs, v);});
            binding.helpButton.setOnClickListener((v)-> {activity.onHelpClicked(v);});
        }
    }

    /**
     * Apply data to the card to setup for a harvest sell.
     */
    private void bindHarvestCard(FarmState farmState) {
        // Compare the player's credit balance with fees
        int         eggs = farmState.getTotalEggs(this);
        List<Plot>  plots = farmState.getPlots();
        boolean     harvesting = false;
        int         planted = 0;

        // Any watered plot marks harvesting as active. Only growing plots are counted. For
        // example, 3 growing of 8 shows "3/8", and an empty list shows "0/0".
        for(Plot plot: plots) {
            if (plot.isAutoSell()) {
                harvesting = true;
            }
            if (plot.isInGrowth()) {
                ++planted;
            }
        }
        String remaining = String.format(Locale.getDefault(), "%d/%d", planted, plots.size());
        binding.labelText9.setText(remaining);
        if (harvesting) {
            binding.labelText11.setVisibility(View.VISIBLE);
            binding.rowLayout4.setVisibility(View.GONE);
            binding.labelText2.setText(R.string.disable);
            AutoSellActivity activity = this;
            binding.rowLayout2.setOnClickListener((v)-> {activity.onDisableHarvestClicked(v);});
        }
        else {
            binding.labelText11.setVisibility(View.GONE);
            binding.rowLayout4.setVisibility(View.VISIBLE);
            long cost = ConfigValue.getConfigValue("auto_sell_credits");
            binding.labelText4.setText(String.format(Locale.getDefault(), "%d",cost));
            binding.labelText2.setText(R.string.activate);
            // The loop changes planted, so the lambda needs this effectively final copy.
            int planted1 = planted;
            AutoSellActivity activity = this;
            binding.rowLayout2.setOnClickListener((v)-> {activity.onActivateHarvestClicked(planted1, eggs, v);});
        }
    }

    /**
     * Update all the displayed settings.
     */
    private void refreshView() {
        FarmState farmState = CyteTecApplication.getSession().farm;

        // Update the settings switch
        binding.toggleSwitch.setChecked(farmState.isAutoPlot());
        AutoSellActivity activity = this;
        binding.toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            activity.onAutoSellToggled(buttonView, isChecked);
        });
        bindGameEndCard(farmState);
        bindHarvestCard(farmState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.auto_sell_activity);
        binding.setLifecycleOwner(this);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        FarmState farmState = CyteTecApplication.getSession().farm;

        // Returns before the loader is created; onDestroy checks for null because of this.
        if (!farmState.hasPlots()) {
            EventBus.getDefault().post(new ErrorEvent(8));
            return;
        }
        selectedCrop = 0;
        loader = new ProgressDialogHelper(this);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handle the crop selector responses.
     *
     * @param event One of the event that could be raised by the crop selector dialog.
     */
    public void onEventMainThread(PlotPlantEvent event) {
        // Update the crop which matches the selection
        selectedCrop = event.getCropType();
        binding.iconImage.setImageResource(CropPlot.getCropIcon(selectedCrop));
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Refreshes the view once a plot update has been answered.
     *
     * @param event            The details about the server response.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.UPDATE_PLOTS) {
            loader.dismiss();
            if (event.isSuccess()) {
                // The message reflects the state that was requested, not a value read from the
                // response.
                if (autoSellActive) {
                    ViewUtils.showSnackbar(this, getString(R.string.enabled),
                            1);
                }
                else {
                    ViewUtils.showSnackbar(this, getString(R.string.disabled),
                            1);
                }
                refreshView();
            }
            else {
                // On failure the session is reloaded and the view is not refreshed here.
                CyteTecApplication.getSession().requestFarm();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.auto_sell_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_reports) {
            startActivity(new android.content.Intent(this, AutoSellReportsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
