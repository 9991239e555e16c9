/*
 * Runs a prize-wheel screen where the server, not the client, picks each reward. A paid spin greys
 * the button and sends a reward request. The response is matched to a wheel segment, related game
 * data is refreshed, and the wheel is animated to that segment. When the wheel stops, a dialog
 * shows the reward and can offer one free respin after a rewarded video. Completing the video
 * sends a free request that comes back through the same response handler. Instance flags shared
 * between the event handlers keep spins, dialogs and ad offers in step.
 */
package za.co.callevik.cytetec.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import advert.AdvertLogger;
import app.advert.AdvertManager;
import app.analytics.AnalyticsEvents;
import app.api.GetCardsRequest;
import app.api.GetPurchasesRequest;
import app.api.LuckyWheelRewardRequest;
import app.api.LuckyWheelRewardResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.ConfigValue;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;

import events.AdvertCompletedEvent;
import events.ResponseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rubikstudio.library.LuckyWheelView;

import de.greenrobot.event.EventBus;

import rubikstudio.library.model.LuckyItem;

import sound.SoundAlerts;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class LuckyWheelActivity extends BaseEventActivity {

    /**
     * Item order matters: the targets chosen in onEventMainThread count these items from 1.
     */
    private List<LuckyItem> wheelItems = new ArrayList<>();
    private LuckyWheelView wheelView;
    private TextView feathersText;
    private View spinButton;
    private AdvertManager adManager;
    private ProgressDialogHelper loader;
    /**
     * Set only when the user asks for the respin video, so that a completed advert claims exactly
     * one free spin.
     */
    private boolean freeSpinAvailable;
    /**
     * True after a paid spin, so that its reward dialog may offer a respin; cleared once the free
     * spin is claimed, so a free spin never offers another.
     */
    private boolean awaitingAd;
    private Dialog rewardDialog;

    // Holds the rewardIndex for the wheel
    private int pendingRewardIndex;

    // Holds the reward from the server
    private int rewardType;
    private int rewardQuantity;
    /**
     * Blocks a second animation from starting while the wheel is still turning.
     */
    private boolean spinInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_wheel_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
        }

        adManager = CyteTecApplication.getAdvertManager();
        adManager.initialize(this, null);
        // Ad availability reports are routed to showSpinAgainIfReady.
        adManager.setCallback(this::onAdStateChanged);

        loader = new ProgressDialogHelper(this);

        wheelView = findViewById(R.id.luckyWheel);
        spinButton = findViewById(R.id.spin);
        feathersText = findViewById(R.id.feathers);
        pendingRewardIndex = -1;
        awaitingAd = false;
        freeSpinAvailable = false;
        spinInProgress = false;

        // The wheel must be populated before the first spin can target a segment; updateSpinButton
        // then decides whether the button starts enabled.
        setupWheel();
        updateSpinButton();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Dismissing here keeps the progress and reward dialogs from staying attached to a destroyed activity.
        if (loader != null) {
            loader.dismiss();
        }

        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }

        // Releases the ad manager that was initialised in onCreate.
        adManager.release();
    }

    private void setupWheel() {

        // The nine items cycle through the same three int values; the drawables line up with the
        // reward images used in showRewardDialog.
        LuckyItem wheelItem1 = new LuckyItem("", -3104, R.drawable.egg_silver_wrapped);
        wheelItems.add(wheelItem1);
        LuckyItem wheelItem2 = new LuckyItem("", -8014, R.drawable.shop_manager);
        wheelItems.add(wheelItem2);
        LuckyItem wheelItem3 = new LuckyItem("", -13184, R.drawable.chicken);
        wheelItems.add(wheelItem3);
        LuckyItem wheelItem4 = new LuckyItem("", -3104, R.drawable.egg_gold_wrapped);
        wheelItems.add(wheelItem4);
        LuckyItem wheelItem5 = new LuckyItem("", -8014, R.drawable.shop_freezer);
        wheelItems.add(wheelItem5);
        LuckyItem wheelItem6 = new LuckyItem("", -13184, R.drawable.icon_market_report);
        wheelItems.add(wheelItem6);
        LuckyItem wheelItem7 = new LuckyItem("", -3104, R.drawable.egg_silver_wrapped);
        wheelItems.add(wheelItem7);
        LuckyItem wheelItem8 = new LuckyItem("", -8014, R.drawable.shop_insurance);
        wheelItems.add(wheelItem8);
        LuckyItem wheelItem9 = new LuckyItem("", -13184, R.drawable.present);
        wheelItems.add(wheelItem9);

        wheelView.setData(wheelItems);
        wheelView.setRound(4);
        wheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // Clearing the target and the busy flag lets the next response start a new spin.
                pendingRewardIndex = -1;
                spinInProgress = false;
                showRewardDialog();
            }
        });
    }

    /**
     * Records the watch time for every completed advert, but only a rewarded completion claims the
     * spin; the sticky event is removed so it is not delivered again.
     */
    public void onEvent(AdvertCompletedEvent event) {

        AdvertLogger.logAdAction("LuckyWheel-AdvertCompletedEvent -> sending packet");
        AppPrefs.VideoAdWatched.setVideoAdWatched(this, StringUtils.now());
        if (event.isRewarded()) {
            claimFreeSpin();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Called by the ad manager with whether a rewarded video is available.
     */
    private void onAdStateChanged(Boolean hasAd) {

        showSpinAgainIfReady(hasAd);
    }

    public void onEventMainThread(ResponseEvent event) {

        // Sticky events from this activity's requests are removed once handled so they are not
        // redelivered.
        if (event.getAction() == RequestAction.TRIGGER_EVENT) {
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.LUCKY_WHEEL_REWARD) {

            // The loader shown by onSpinClicked or claimFreeSpin is closed whether the request
            // succeeded or failed.
            loader.dismiss();

            if (event.isSuccess()) {

                LuckyWheelRewardResponse wheelRewardResponse = (LuckyWheelRewardResponse) event.getResponse();
                rewardType = wheelRewardResponse.getReward();
                rewardQuantity = wheelRewardResponse.getAmount();

                if (wheelRewardResponse.isJackpot()) {
                    // Targets count items from 1, so each one matches the segment showing the same
                    // image as the dialog. For example, reward 2 (chicken) gives 3, the third
                    // item, whose drawable is chicken, and a jackpot gives 9, the present.
                    pendingRewardIndex = 9;
                } else {
                    // Map the reward type to a segment of the wheel
                    switch (wheelRewardResponse.getReward()) {
                        case 0:
                            // Silver eggs appear on two segments; an even amount targets item 1
                            // and an odd amount targets item 7. For example, 12 eggs targets 1 and
                            // 7 eggs targets 7.
                            if (rewardQuantity % 2 == 0) {
                                pendingRewardIndex = 1;
                            } else {
                                pendingRewardIndex = 7;
                            }
                            break;
                        case 2:
                            pendingRewardIndex = 3;
                            break;
                        case 1:
                            pendingRewardIndex = 4;
                            break;
                        case 8:
                            pendingRewardIndex = 2;
                            break;
                        case 6:
                            pendingRewardIndex = 5;
                            break;
                        case 5:
                            pendingRewardIndex = 8;
                            break;
                        case 9:
                            pendingRewardIndex = 6;
                            break;
                    }
                }

                // Refreshes the data that the reward changes: the farm for egg and chicken
                // rewards, purchases for the timed shop items, and cards for the market report. A
                // reward type not listed here, or in the switch above, leaves the target at -1, so
                // startSpin neither spins nor opens a dialog.
                switch (rewardType) {
                    case 0:
                    case 2:
                    case 1:
                        CyteTecApplication.getSession().requestFarm();
                        break;
                    case 6:
                    case 8:
                    case 5:
                        RestClient.getInstance().send(new GetPurchasesRequest());
                        break;
                    case 9:
                        RestClient.getInstance().send(new GetCardsRequest());
                        break;
                }

                String wheelRewardDimension = wheelRewardResponse.isJackpot() ? "jackpot" : null;
                AnalyticsEvents.logEvent(AnalyticsEvents.EventType.WHEEL_SPINS, wheelRewardResponse.getReward(), wheelRewardDimension);
                startSpin();

            } else {

                // A closing activity must not build a dialog.
                if (isFinishing()) {
                    return;
                }

                // These two status codes fail quietly with no dialog; any other failure shows an
                // error whose OK button closes the screen.
                if (event.getStatusCode() != 415 && event.getStatusCode() != 424) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.spin_error_title));
                    builder.setMessage(getString(R.string.spin_error_desc));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Runs only if the user chose to watch the respin video; the flag is cleared at once so a
     * repeated completion event cannot claim twice. The button is greyed while the request is
     * pending, as for a paid spin.
     */
    private void claimFreeSpin() {

        if (!freeSpinAvailable) {
            return;
        }

        freeSpinAvailable = false;

        spinButton.setBackgroundResource(R.drawable.button_grey);
        spinButton.setOnClickListener(null);
        loader.show();

        RestClient.getInstance().send(new LuckyWheelRewardRequest(true));
        awaitingAd = false;
    }

    private void onRewardDialogCancelled(DialogInterface dialog) {

        // Clearing the reference stops showSpinAgainIfReady from touching a dialog that is already
        // closed.
        rewardDialog = null;
    }

    private void onSpinClicked(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));

        // Disabling the button until the reward dialog appears stops a second paid request from
        // being sent.
        spinButton.setBackgroundResource(R.drawable.button_grey);
        spinButton.setOnClickListener(null);

        loader.show();

        RestClient.getInstance().send(new LuckyWheelRewardRequest(false));
        awaitingAd = true;

        // The rewarded video is preloaded during the spin, unless the user has turned the
        // preference off (it defaults to on), so a respin can be offered when the wheel stops.
        boolean autoLoadValue = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("profile_pref_mini_auto_load", true);
        if (autoLoadValue) {
            adManager.cacheRewardedVideo(this);
        }
    }

    private void onSpinAgainClicked(View view) {

        // Set before the video is shown so the AdvertCompletedEvent that follows can claim the
        // spin.
        freeSpinAvailable = true;
        adManager.showRewardedVideo(this, "wheel_free");

        rewardDialog.dismiss();

        // Dismissing the dialog directly does not pass through onRewardDialogCancelled, so the
        // reference is cleared here.
        rewardDialog = null;
    }

    private void showRewardDialog() {

        if (isFinishing()) {
            return;
        }

        SoundAlerts.playSound(this, R.raw.wheel_spin_complete);

        rewardDialog = new Dialog(this, R.style.TransparentDialog);
        rewardDialog.setContentView(R.layout.lucky_wheel_reward_dialog);
        rewardDialog.setCanceledOnTouchOutside(true);
        rewardDialog.setCancelable(true);
        rewardDialog.setOnCancelListener(this::onRewardDialogCancelled);

        // If the video is not yet loaded, the respin button can still appear later through
        // showSpinAgainIfReady while this dialog is open.
        if (awaitingAd && adManager.isRewardedVideoLoaded()) {
            showSpinAgainButton();
        }

        TextView itemName = rewardDialog.findViewById(R.id.item_name);
        TextView itemQuantity = rewardDialog.findViewById(R.id.item_quantity);
        TextView itemScale = rewardDialog.findViewById(R.id.item_scale);
        ImageView itemImage = rewardDialog.findViewById(R.id.item_image);

        switch (rewardType) {
            case 0:
                itemName.setText(R.string.eggs_exclamation);
                itemImage.setImageResource(R.drawable.egg_silver_wrapped);
                itemScale.setVisibility(View.INVISIBLE);
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
            case 1:
                itemName.setText(R.string.eggs_exclamation);
                itemImage.setImageResource(R.drawable.egg_gold_wrapped);
                itemScale.setVisibility(View.INVISIBLE);
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
            case 2:
                itemName.setText(R.string.chicken);
                itemImage.setImageResource(R.drawable.chicken);
                itemScale.setText("X");
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
            case 8:
                itemName.setText(R.string.manager);
                itemImage.setImageResource(R.drawable.shop_manager);
                itemScale.setText(R.string.hours);
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
            case 6:
                itemName.setText(R.string.freezer);
                itemImage.setImageResource(R.drawable.shop_freezer);
                itemScale.setText(R.string.hours);
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
            case 5:
                itemName.setText(R.string.insurance);
                itemImage.setImageResource(R.drawable.shop_insurance);
                itemScale.setText(R.string.hours);
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
            case 9:
                itemName.setText(R.string.card_name_market_report);
                itemImage.setImageResource(R.drawable.card_market_report);
                itemScale.setText("X");
                itemQuantity.setText(String.valueOf(rewardQuantity));
                break;
        }

        // The button stays grey from the request until here, and is then re-enabled or kept grey
        // at the new price.
        updateSpinButton();
        rewardDialog.show();
    }

    private void showSpinAgainButton() {

        View spinAgain = rewardDialog.findViewById(R.id.spin_again);
        spinAgain.setVisibility(View.VISIBLE);
        spinAgain.setOnClickListener(this::onSpinAgainClicked);
    }

    private void startSpin() {

        // Skips the animation when the response gave no target, or when the wheel is already
        // turning.
        if (pendingRewardIndex == -1) {
            return;
        }

        if (spinInProgress) {
            return;
        }

        spinInProgress = true;
        SoundAlerts.playSound(this, R.raw.wheel_spin);
        wheelView.startLuckyWheelWithTargetIndex(pendingRewardIndex);
    }

    private void updateSpinButton() {

        FarmState farmState = CyteTecApplication.getSession().farm;
        // The price rises with each spin. For example, with tokens_per_spin 5 and spinCount 2, the
        // next spin costs 5 * 3 = 15 tokens.
        int nextSpinPrice = (int) ConfigValue.getConfigValue("tokens_per_spin") * (farmState.getSpinCount() + 1);
        int totalTokens = farmState.getTokenBalance();

        if (totalTokens >= nextSpinPrice) {
            spinButton.setBackgroundResource(R.drawable.button_green);
            spinButton.setOnClickListener(this::onSpinClicked);
        } else {
            spinButton.setBackgroundResource(R.drawable.button_grey);
            spinButton.setOnClickListener(null);
            // This method only ever makes the shortage notice visible.
            findViewById(R.id.not_enough).setVisibility(View.VISIBLE);
        }

        // Shows the price against the balance, for example "15 / 40".
        String displayText = String.format(Locale.getDefault(), "%d / %d", nextSpinPrice, totalTokens);
        feathersText.setText(displayText);
    }

    @Override
    public void onPause() {

        adManager.hideBanner(this);
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        adManager.showBanner(this);
    }

    @Override
    public boolean onSupportNavigateUp() {

        finish();
        return true;
    }

    /**
     * Adds the respin button only while a paid spin's reward dialog is open and an ad has been
     * reported ready.
     */
    private void showSpinAgainIfReady(boolean isReady) {

        if (isReady && awaitingAd) {
            if (rewardDialog != null) {
                showSpinAgainButton();
            }
        }
    }
}
