/*
 * Builds the market screen and keeps it current. The screen shows a list of crop rows with prices,
 * demand markers and action buttons, a section of open trades, a countdown to the next demand, and
 * a farmer tip or tutorial hint. All figures are read from the session's crop manager, farm,
 * company and trade list, while display choices (indicator mode, bonus inclusion, which rows are
 * expanded) are stored in app preferences. refreshViews is the single full redraw path:
 * onCreateView wires the fixed buttons once, and user toggles and bus events lead back into
 * refreshViews or one of its parts. Requests go out through the REST client, and their results
 * come back as sticky EventBus events that the handlers consume while the fragment is resumed.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.AlarmClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import sound.SoundAlerts;

import app.api.GetMarketRequest;
import app.api.UpdateFarmRequest;
import app.api.UpdatePlotsRequest;
import app.api.BuyTradeRequest;

import app.databinding.MarketItemBinding;
import app.databinding.MarketTradeLayoutBinding;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Company;
import app.farm.model.ProductLicense;
import app.farm.model.ResourceCounter;
import app.farm.model.ThemeManager;
import app.farm.model.Slot;
import app.farm.model.Tutorial;

import app.cytetec.CropManager;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;

import app.events.CompanyChangedEvent2;
import events.ImagePickerEvent;
import app.events.LevelUpEvent;
import events.ResponseEvent;
import events.ToastEvent;
import app.events.TradesUpdatedEvent;
import app.events.TutorialRefreshEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.StockExchangeActivity;
import za.co.callevik.cytetec.ui.DemandsActivity;
import za.co.callevik.cytetec.ui.FinancesActivity;
import za.co.callevik.cytetec.ui.HelpActivity;
import za.co.callevik.cytetec.ui.MarketReportActivity;
import za.co.callevik.cytetec.ui.MarketReportGraphActivity;
import za.co.callevik.cytetec.ui.MarketSalesActivity;
import za.co.callevik.cytetec.ui.SellTradeActivity;

/**
 * Screen controller that is also its own swipe-to-refresh listener. onRefresh only asks the server
 * for data; the outcome comes back through the bus handlers at the end of the class.
 */
public class MarketFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MarketFragment.class.getSimpleName();

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Obtained in onCreateView; onResume uses it to cancel notification id 6.
     */
    private NotificationManager notificationManager;

    /**
     * Countdown bound to the demand_timer label. refreshViews cancels the previous one before
     * starting a new one, so only one timer writes to that label.
     */
    private CountDownTimer demandTimer;
    /**
     * Ticks every 5 seconds for 61 minutes, re-running updateMarketTime so the "updated ... ago"
     * label ages without any server call.
     */
    private CountDownTimer updatedTimer;

    /**
     * One slot per crop row position, nine in all, created in onCreateView. populateCropList and
     * startHighDemandCountdown index it by row position minus one, and each slot holds that row's
     * high-demand countdown or null.
     */
    private CountDownTimer[] cropTimers;

    private TextView indicatorButton;
    /**
     * 0, 1 or 2 selects which figure the shared per-row indicator shows: 0 is the profit index, 1
     * the sell price move and 2 the seed price move. It is read from preferences in
     * setupIndicatorButton and advanced by cycleIndicatorMode.
     */
    private int indicatorMode;

    private TextView updatedTimeText;

    /**
     * Copy of the include-bonus preference. It is re-read at the start of each refreshViews and
     * passed to the crop value, price change and profit index getters.
     */
    private boolean bonusesEnabled;
    /**
     * Set only by onRefresh, so only a refresh started by the swipe gesture plays the refresh
     * sound when the GET_MARKET response succeeds; cleared once the sound plays.
     */
    private boolean refreshPending;

    /**
     * Shown before each request that changes server state. It is dismissed by the matching
     * ResponseEvent branch, by hideLoadingIfActive, or in onDestroyView.
     */
    private ProgressDialogHelper loadingDialog;
    /**
     * 1-based crop number waiting for an UPDATE_PLOTS response, with 0 meaning none. The success
     * branch of the response handler reads it for the snackbar text and then resets it.
     */
    private int pendingCropId;

    /**
     * Shared by updateFarmerTip and updateTutorial, which both set its visibility and content, so
     * whichever runs last decides what shows.
     */
    private View farmerView;
    /**
     * Root of the trades section. bindTradesSection dims it to half alpha while the farm is below
     * level 2 and restores full alpha otherwise.
     */
    private View tradesSection;

    /**
     * The next demand time is in seconds, so it is multiplied by 1000L, in long arithmetic, to get
     * milliseconds, and Calendar converts that to local hour and minute. Only those two fields go
     * into the ACTION_SET_ALARM intent, and EXTRA_SKIP_UI asks the clock app to set the alarm
     * without showing its own screen. For example, a demand at 14:30 local time gives hour 14 and
     * minute 30.
     */
    private void setAlarmForDemand() {
        CropManager cropManager = CyteTecApplication.getSession().cropManager;
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(cropManager.getNextDemandTime() * 1000L);
        int hour = alarmTime.get(Calendar.HOUR_OF_DAY);
        int minute = alarmTime.get(Calendar.MINUTE);
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, getString(R.string.app_name));
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        startActivity(intent);
    }

    /**
     * Rebuilds every crop row from scratch, inflating one market_crop_item per crop and filling it
     * from the session's CropPlot. Loop index i is the 1-based row position: it keys the expand
     * toggles, the timer slots, ResourceCounter, and the sow, sell and graph actions. Crop type
     * keys the icons, the detail and trade dialogs and the auto-sell marker. It needs
     * indicatorMode and bonusesEnabled to be current, which refreshViews ensures before calling
     * it.
     */
    private void populateCropList(View v) {

        LinearLayout cropList = (LinearLayout)v.findViewById(R.id.market_crops_list);
        List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();

        // Rows are rebuilt on every refresh, so the old ones are dropped first. Each freshly
        // inflated row starts at its layout defaults, which is why several branches below only set
        // a view in one case.
        cropList.removeAllViews();

        // One char per row position, '1' for expanded and '0' for collapsed. The string must be at
        // least as long as the crop list, since it is indexed by i-1.
        char[] marketToggles = AppPrefs.MarketCropsToggles.getMarketCropsToggles(getContext()).toCharArray();

        // License 8 unlocks the sow button. Without it the button is dimmed and only explains that
        // a manager is needed.
        boolean hasCropManager = ProductLicense.hasActiveLicense(8);

        // Soup rank markers are only touched when the player belongs to a company (stored id above
        // 0) whose session record has a positive soup quantity. Otherwise the markers keep their
        // layout default.
        boolean hasCompetition = false;
        if (AppPrefs.CompanyId.getCompanyId(getActivity()) > 0) {
            Company offer = CyteTecApplication.getSession().company;
            if (offer != null && offer.getSoupQuantity() > 0) {
                hasCompetition = true;
            }
        }

        // Compared against crop type, not row position, when deciding whether to show the
        // auto_sell marker.
        int autoSeedRank = CyteTecApplication.getSession().farm.getAutoSellCrop();

        for (int i = 1; i <= crops.size(); i++) {

            final CropPlot crop = crops.get(i - 1);

            View cropItem = LayoutInflater.from(getContext()).inflate(R.layout.market_crop_item, cropList, false);

            ImageView badgeIcon = (ImageView)cropItem.findViewById(R.id.crop_item_image);
            badgeIcon.setImageResource(CropPlot.getCropIcon(crop.getCropType()));

            View plotButton = cropItem.findViewById(R.id.plot_circle);
            plotButton.setBackgroundResource(CropPlot.getPlotStateIcon(crop.getCropType()));

            plotButton.setOnClickListener(v1 -> openCropDetail(crop, v1));

            ImageView demandImage = (ImageView)cropItem.findViewById(R.id.possible_demand_icon);
            TextView demandTxt = (TextView)cropItem.findViewById(R.id.possible_demand_rank);
            int cPDemand = crop.getDemandRank();

            // Demand marker rules, checked in order. No remaining quantity gives the none icon.
            // Rank 0, or demand already active, gives a cross, with the blocked count beside it
            // when positive. Ranks 1 to 3 give an arrow with the rank in the highlight color. A
            // rank of 4 or more leaves icon and text at their layout defaults.
            if(crop.getRemaining()==0) {
                demandImage.setImageResource(R.drawable.possible_demand_none);
            }
            else if(cPDemand==0 || crop.hasDemand()) {
                demandImage.setImageResource(R.drawable.possible_demand_cross);
                if(crop.getBlocked() > 0) {
                    demandTxt.setText(String.format(Locale.getDefault(),"%d",crop.getBlocked()));
                }
            }
            else if (crop.getDemandRank() > 0 && crop.getDemandRank() < 4) {
                demandImage.setImageResource(R.drawable.possible_demand_arrow);
                demandTxt.setText(String.format(Locale.getDefault(),"%d",crop.getDemandRank()));
                demandTxt.setTextColor(getColorCompat(getActivity(), R.color.fw_market_next));
            }

            TextView priceText = (TextView)cropItem.findViewById(R.id.crop_item_price);
            // For example, a rounded value of 120 renders as "$120 / " followed by the short tons
            // unit.
            priceText.setText(String.format(Locale.getDefault(),"$%d / %s", crop.getRoundedValue(bonusesEnabled), getString(R.string.tons_short)));
            // The price and sow binders always set their own move label. All three binders write
            // the shared head_pi value and arrow only when indicatorMode matches their mode (1
            // price, 2 sow, 0 profit index), so for modes 0 to 2 exactly one of them fills the
            // indicator.
            bindCropPriceMove(getContext(), indicatorMode, cropItem, crop.getSellPriceChange(bonusesEnabled));

            TextView sowText = (TextView)cropItem.findViewById(R.id.crop_item_sow);
            sowText.setText(String.format(Locale.getDefault(),"$%d", crop.getRoundedSeedPrice()));
            bindCropSowMove(getContext(), indicatorMode, cropItem, crop.getSeedPriceChange());

            TextView headQuantityText = (TextView)cropItem.findViewById(R.id.crop_item_head_quantity);
            // Stock shows as, for example, "12" plus the short tons unit; zero stock clears the
            // text.
            if(crop.getStock() > 0) {
                headQuantityText.setText(String.format(Locale.getDefault(),"%d%s", crop.getStock(), getString(R.string.tons_short)));
            }
            else {
                headQuantityText.setText("");
            }

            // The bonus label is only made visible here, so a bonus of 15 shows as "+15%" and rows
            // without a bonus keep the layout's visibility.
            if(crop.getBonus() > 0) {
                TextView bonusesText = (TextView)cropItem.findViewById(R.id.crop_item_bonuses);
                bonusesText.setText(String.format(Locale.getDefault(),"+%d%%", crop.getBonus()));
                bonusesText.setVisibility(View.VISIBLE);
            }
            bindCropPiMove(getContext(), indicatorMode, cropItem, crop.getProfitIndex(bonusesEnabled));

            TextView hDText = (TextView)cropItem.findViewById(R.id.crop_hd_quantity);
            // X_tons_left is a format string with one placeholder, filled with the remaining
            // demand tonnage.
            hDText.setText(String.format(getString(R.string.X_tons_left),crop.getDemandTons()));

            final View cropInfo = cropItem.findViewById(R.id.crop_info);
            final ImageView cropArrow = (ImageView)cropItem.findViewById(R.id.crop_arrow);

            // Captured by the listeners below. It is the row position, not the crop type.
            final int cropId = i;

            View cropTab = cropItem.findViewById(R.id.crop_tab);
            // Collapsing writes '0' for this position and fades the info out. Expanding writes '1'
            // and makes the info visible before the fade-in, so the animation has a shown view to
            // work on. The stored char restores this state on the next rebuild.
            cropTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    if (cropInfo.getVisibility() == View.VISIBLE) {
                        cropArrow.setImageResource(R.drawable.left_arrow);
                        setCropState(getContext(), cropId, '0');
                        ViewUtils.fadeOutDefault(cropInfo, 250);
                    } else {
                        cropArrow.setImageResource(R.drawable.down_arrow);
                        setCropState(getContext(), cropId, '1');
                        cropInfo.setVisibility(View.VISIBLE);
                        ViewUtils.fadeInDefault(cropInfo, 250);
                    }
                }
            });

            cropItem.findViewById(R.id.crop_graph).setOnClickListener(v1 -> openCropGraph(cropId, v1));

            View tradeButton = cropItem.findViewById(R.id.crop_trade);

            // The trade button has three states. Without the trade bonus it is dimmed with no
            // listener. With the bonus at level 2 or higher it opens the buy dialog. With the
            // bonus below level 2 it is dimmed and shows the unlock message.
            FarmState farm = CyteTecApplication.getSession().farm;

            if(!CyteTecApplication.getSession().hasTradeBonus()) {
                tradeButton.setAlpha(0.5f);
                tradeButton.setOnClickListener(null);
            }
            else if (farm.getLevel() >= 2) {
                tradeButton.setAlpha(1.0f);
                tradeButton.setOnClickListener(v1 -> openTradeDialog(crop, v1));
            }
            else {
                tradeButton.setAlpha(0.5f);
                tradeButton.setOnClickListener(v1 -> showTradeLocked(v1));
            }

            View sowButton = cropItem.findViewById(R.id.crop_sow);
            if(hasCropManager == true) {
                sowButton.setAlpha(1.0f);
                sowButton.setOnClickListener(v1 -> confirmSow(cropId, v1));
            }
            else {
                sowButton.setAlpha(0.5f);
                sowButton.setOnClickListener(v12 -> showNeedManager(v12));
            }

            // Only an explicit '0' collapses a row; any other char leaves the info expanded as
            // inflated.
            if(marketToggles[i-1] == '0') {
                cropArrow.setImageResource(R.drawable.left_arrow);
                cropInfo.setVisibility(View.GONE);
            }

            View autoSeed = cropItem.findViewById(R.id.auto_sell);
            if(autoSeedRank == crop.getCropType()) { autoSeed.setVisibility(View.VISIBLE); }
            else { autoSeed.setVisibility(View.GONE); }

            if(hasCompetition == true) {
                View soupRankView = cropItem.findViewById(R.id.soup_rank);
                if(crop.getSoup() == 1) {
                    soupRankView.setVisibility(View.VISIBLE);
                }
                else {
                    soupRankView.setVisibility(View.GONE);
                }
            }

            View specialOffer = cropItem.findViewById(R.id.special_order);
            // Special order availability is looked up by row position i.
            if(ResourceCounter.getRemaining(i) > 0) {
                specialOffer.setVisibility(View.VISIBLE);
            }
            else {
                specialOffer.setVisibility(View.GONE);
            }

            TextView sellButton = (TextView)cropItem.findViewById(R.id.crop_button_sell);
            // Sell is active only when there is stock on hand; otherwise the button turns grey and
            // its listener is removed.
            if (crop.getStock() > 0) {
                sellButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_more_red));
                sellButton.setOnClickListener(v1 -> sellCrop(cropId, v1));
            }
            else {
                sellButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_gray));
                sellButton.setOnClickListener(null);
            }

            // A timer from the previous build would keep writing into a row that is no longer
            // attached. It is cancelled and its slot cleared before this row decides whether to
            // start a new one.
            if(cropTimers[i-1] != null) {
                cropTimers[i-1].cancel();
                cropTimers[i-1] = null;
            }

            View demandDay = cropItem.findViewById(R.id.crop_high_demand);
            TextView demandText = (TextView)cropItem.findViewById(R.id.crop_hd_time);
            // Hidden by default. startHighDemandCountdown makes it visible only when the demand
            // began less than a minute ago.
            demandText.setVisibility(View.GONE);

            // Active demand switches the tab and info panel to the high-demand backgrounds and
            // shows the demand-day marker.
            if (crop.hasDemand()) {
                cropTab.setBackgroundResource(R.drawable.market_item_background_hd);
                demandDay.setVisibility(View.VISIBLE);
                cropInfo.setBackgroundResource(R.drawable.market_info_background_hd);

                if(crop.getDemandStartedAt() > StringUtils.now() - 60) {
                    // show high demand countdown for up to 60 seconds
                    startHighDemandCountdown(demandText, crop.getDemandStartedAt(), i);
                }
            }
            else {
                cropTab.setBackgroundResource(R.drawable.market_item_background);
                demandDay.setVisibility(View.GONE);
                cropInfo.setBackgroundResource(R.drawable.market_info_background);
            }

            // Index i-1 equals the current child count because the list was emptied above, so rows
            // end up in crop order.
            cropList.addView(cropItem, i - 1);
        }
    }

    /**
     * The cropType parameter receives the row position from populateCropList and picks the timer
     * slot. Elapsed seconds since the demand started decide the run: above 60 the label is hidden
     * and no timer starts. For example, a demand that started 15 s ago gives a 45 000 ms run with
     * one tick per second showing 45, 44 and so on. Each tick recomputes the count from the clock
     * rather than from the tick's millis, so the display stays tied to real time.
     */
    private void startHighDemandCountdown(final TextView valueLabel, long plantedAt, final int cropType) {

        long startTime = StringUtils.now() - plantedAt;

        if(startTime > 60) {
            valueLabel.setVisibility(View.GONE);
            return;
        }
        else {
            valueLabel.setVisibility(View.VISIBLE);
        }

        // Remaining part of the 60-second window, in milliseconds.
        long endtime = (60 - startTime) * 1000;
        int interval = 1000;

        final CountDownTimer cTimer = new CountDownTimer(endtime, interval) {

            @Override
            public void onTick(long itemMillis) {
                long remaining = 60 - (StringUtils.now() - plantedAt);
                // Clamped so the label never shows a negative count near the end of the run.
                if(remaining < 0) {
                    remaining = 0;
                }

                valueLabel.setText(String.format(Locale.getDefault(), "%02d", (int)remaining));
            }

            @Override
            public void onFinish() {
                valueLabel.setVisibility(View.GONE);

                // When the window ends the label hides and fresh market data is requested.
                final GetMarketRequest request = new GetMarketRequest();
                RestClient.getInstance().send(request);
            }
        };

        cTimer.start();

        // Stored so the next rebuild of this row, or onDestroyView, can cancel it.
        cropTimers[cropType-1] = cTimer;
    }

    /**
     * Nothing is sent until the snackbar's yes action is tapped; if the snackbar simply times out,
     * no request goes out. cropNumber is the 1-based row position, which is also used to look up
     * the crop name.
     */
    private void confirmSow(final int cropNumber, View v2) {

        v2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                String.format(getString(R.string.sow_next), CropPlot.getCropName(getActivity(), cropNumber)),
                Snackbar.LENGTH_SHORT
        );
        snackbar.setAction(R.string.yes, v -> onSowConfirmed(cropNumber, v));

        snackbar.show();
    }

    private void showNeedManager(View v2) {

        Animation clickAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.button_click);
        v2.startAnimation(clickAnim);

        // Reached only when license 8 is missing, from the dimmed sow button.
        ViewUtils.showSnackbar(getActivity(), getString(R.string.need_manager), 0);
    }

    /**
     * During the tutorial, before the first market visit, selling is allowed only at step 24; at
     * any other step a toast event tells the player an action is required. After that stage the
     * sell dialog opens directly. The finishing check avoids showing a dialog on an activity that
     * is closing.
     */
    private void sellCrop(int cropType, View v2) {

        Animation clickAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.button_click);
        v2.startAnimation(clickAnim);

        if(getActivity().isFinishing()) { return; }

        if(Tutorial.isBeforeFirstMarket(getActivity())) {
            if(Tutorial.isStep(getActivity(), 24)) {
                SellCropDialog dialog = SellCropDialog.newInstance(cropType);
                ViewUtils.showDialogSafely(getActivity(), dialog);
            }
            else {
                EventBus.getDefault().post(new ToastEvent(getActivity().getString(R.string.tutorial_action_required), 0));
            }
        }
        else {
            SellCropDialog dialog = SellCropDialog.newInstance(cropType);
            ViewUtils.showDialogSafely(getActivity(), dialog);
        }
    }

    /**
     * Keyed by crop type. Unlike the other row buttons, it plays no click animation.
     */
    private void openCropDetail(CropPlot cropItem, View v2) {

        if(getActivity().isFinishing()) { return; }

        CropInfoDialog dialog = CropInfoDialog.newInstance(cropItem.getCropType());
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    /**
     * The row position is passed to the graph screen as EXTRA_CROP_ID.
     */
    private void openCropGraph(final int cropNumber, View v2) {

        Animation clickAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.button_click);
        v2.startAnimation(clickAnim);

        Intent intent = new Intent(getActivity(), MarketReportGraphActivity.class);
        intent.putExtra("EXTRA_CROP_ID", cropNumber);
        startActivity(intent);
    }

    /**
     * Level 2 is the trading unlock level, the same one checked in populateCropList and
     * bindTradesSection.
     */
    private void showTradeLocked(View v2) {

        Animation clickAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.button_click);
        v2.startAnimation(clickAnim);

        ViewUtils.showSnackbar(getActivity(), GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2), 0);
    }

    /**
     * Request code 20001 and the target fragment let the buy dialog reach this fragment through
     * getTargetFragment. The dialog is keyed by crop type.
     */
    private void openTradeDialog(CropPlot cropItem, View v2) {

        Animation clickAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.button_click);
        v2.startAnimation(clickAnim);

        BuyTradeDialog dialog = BuyTradeDialog.newInstance(cropItem.getCropType());
        dialog.setTargetFragment(this, 20001);
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    /**
     * Records the crop for the response handler, shows the loading dialog and sends the plots
     * update. The UPDATE_PLOTS branch of onEventMainThread then dismisses the dialog and confirms
     * the choice.
     */
    private void onSowConfirmed(int newSeed, View v2) {

        pendingCropId = newSeed;
        loadingDialog.show();
        RestClient.getInstance().send(new UpdatePlotsRequest(6, newSeed, 0));
    }

    /**
     * Runs from a delayed handler, so the activity may already be gone. The dialog is dismissed
     * only while the fragment is attached to an activity that is not finishing.
     */
    private void hideLoadingIfActive() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Callback of the confirm dialog opened by showAlarmDialog; a false answer does nothing. If
     * the SET_ALARM permission is not granted it is requested with request code 8002; if it is
     * granted, the alarm is set at once.
     */
    private void onAlarmPermissionResult(Boolean result) {
        if (result == true) {
            if (ContextCompat.checkSelfPermission(getActivity(), "com.android.alarm.permission.SET_ALARM") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"com.android.alarm.permission.SET_ALARM"},
                        8002);
            } else {
                setAlarmForDemand();
            }
        }
    }

    /**
     * Bails out if the activity is finishing. Otherwise it animates the button and opens the
     * confirmation, whose answer reaches onAlarmPermissionResult.
     */
    private void showAlarmDialog(Context context, View v2) {
        if(getActivity().isFinishing()) { return; }

        v2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
        ViewUtils.showConfirmDialog(getActivity(), R.drawable.ic_alarm_grey, getString(R.string.alarm_title),
                getString(R.string.alarm_description),
                0, MarketFragment.this::onAlarmPermissionResult);
    }

    /**
     * Flips the stored include-bonus flag and reports the new state. refreshViews then re-reads
     * the flag into bonusesEnabled and rebuilds every row, so prices and indexes switch basis.
     */
    private void toggleBonuses(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        boolean includeBonus = AppPrefs.MarketIncludeBonus.isMarketIncludeBonus(getActivity());
        if(includeBonus == true) {
            AppPrefs.MarketIncludeBonus.setMarketIncludeBonus(getContext(), false);
            ViewUtils.showSnackbar(getActivity(), getString(R.string.market_bonus_rem), 0);
        }
        else {
            AppPrefs.MarketIncludeBonus.setMarketIncludeBonus(getContext(), true);
            ViewUtils.showSnackbar(getActivity(), getString(R.string.market_bonus_add), 0);
        }

        refreshViews(null);
    }

    /**
     * Collapses all rows when more than four are expanded, and otherwise expands all. For example,
     * with nine rows, five expanded turns every char to '0', while four expanded turns every char
     * to '1'.
     */
    private void toggleAllCrops(View view) {

        int onCount = 0;

        char[] marketToggles = AppPrefs.MarketCropsToggles.getMarketCropsToggles(getContext()).toCharArray();

        for(char toggle : marketToggles) {
            if(toggle == '1') {
                onCount += 1;
            }
        }

        if(onCount > 4) {
            for(int i=0; i<marketToggles.length; i++) {
                marketToggles[i] = '0';
            }
        }
        else {
            for(int i=0; i<marketToggles.length; i++) {
                marketToggles[i] = '1';
            }
        }

        // The rewritten string keeps its original length, so each row keeps its own slot.
        String newToggles = String.valueOf(marketToggles);
        AppPrefs.MarketCropsToggles.setMarketCropsToggles(getContext(), newToggles);

        refreshViews(null);
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0, each time showing a snackbar that names the mode just
     * selected. It then stores the mode and redraws, so the button label and every row indicator
     * follow. A stored value outside 0 to 2 matches no branch and is saved back unchanged.
     */
    private void cycleIndicatorMode(Context context, View v2) {

        v2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));

        if (indicatorMode == 0) {
            ViewUtils.showSnackbar(getActivity(), String.format("%s: %s", getString(R.string.market_indicator_desc), getString(R.string.market_indicator_spp_desc)), 0);
            indicatorMode = 1;
        } else if (indicatorMode == 1) {
            indicatorMode = 2;
            ViewUtils.showSnackbar(getActivity(), String.format("%s: %s", getString(R.string.market_indicator_desc), getString(R.string.market_indicator_scp_desc)), 0);
        } else if (indicatorMode == 2) {
            indicatorMode = 0;
            ViewUtils.showSnackbar(getActivity(), String.format("%s: %s", getString(R.string.market_indicator_desc), getString(R.string.market_indicator_pi_desc)), 0);
        }

        AppPrefs.MarketIndicator.setMarketIndicator(getContext(), indicatorMode);

        refreshViews(null);
    }

    /**
     * Opens the consent dialog with argument false; reached from the consent_no prompt.
     */
    private void openLedger(View view) {
        if(getActivity().isFinishing()) { return; }

        ConsentDialog dialog = ConsentDialog.newInstance(false);
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    /**
     * Opens the same dialog; reached from the influence_no prompt.
     */
    private void openLedgerDetail(View view) {
        if(getActivity().isFinishing()) { return; }

        ConsentDialog dialog = ConsentDialog.newInstance(false);
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    /**
     * Shows the loading dialog before sending the farm update. The UPDATE_FARM branch dismisses it
     * and, on success, picks its snackbar from getAction2 and getType of the returned request.
     */
    private void disableAutoTrade(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        loadingDialog.show();

        RestClient.getInstance().send(new UpdateFarmRequest(1, 0, 0));
    }

    /**
     * Same flow as disableAutoTrade, with the other argument values.
     */
    private void enableAutoTrade(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        loadingDialog.show();

        RestClient.getInstance().send(new UpdateFarmRequest(1, 1, 1));
    }

    /**
     * Reached from the auto-trade icon only without license 14 but with the trade bonus.
     */
    private void openCropPlanner(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        TraderDialog dialog = new TraderDialog();
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }

    /**
     * Reached from the auto-trade icon when there is neither license 14 nor the trade bonus.
     */
    private void showTradingUnavailable(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        ViewUtils.showSnackbar(getActivity(), getString(R.string.trading_unavailable), 0);
    }

    /**
     * Replaces the auto-trade icon's listener in bindTradesSection while the farm is below level
     * 2.
     */
    private void showUnlockRequirement(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));

        ViewUtils.showSnackbar(getActivity(), GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2), 0);
    }

    /**
     * Passes every field of the slot to the sell dialog. Request code 20002 and the target
     * fragment let the dialog reach this fragment.
     */
    private void openTradeOffer(Slot trade, View view) {

        SellTradeDialog dialog = SellTradeDialog.newInstance(trade.getSlotId(), trade.getCropId(), trade.getTons(), trade.getPrice(), trade.getFee(), trade.isInsured());
        dialog.setTargetFragment(this, 20002);
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }


    /**
     * Takes no arguments, because the fragment reads all its data from the session.
     */
    public static MarketFragment newInstance() {
        MarketFragment fragment = new MarketFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The alarm button appears only when a next demand type is set (non-zero), and its listener
     * goes through the confirmation dialog.
     */
    private void setupAlarmButton(View v2, Context context) {

        View alarmButton = v2.findViewById(R.id.alarm);

        CropManager cropManager = CyteTecApplication.getSession().cropManager;

        if(cropManager.getNextDemandType() == 0) {
            alarmButton.setVisibility(View.GONE);
        }
        else {
            alarmButton.setVisibility(View.VISIBLE);
            alarmButton.setOnClickListener(v1 -> showAlarmDialog(context, v1));
        }
    }

    /**
     * Wires the report, stock, bonuses and toggle-all buttons. It runs in onCreateView and again
     * on LevelUpEvent, so newly met level gates take effect without rebuilding the view.
     */
    private void setupMarketButtons(View v2) {

        FarmState farm = CyteTecApplication.getSession().farm;

        View reportButton = v2.findViewById(R.id.button_report);

        // The report needs level 3 and influencer status. The locked listener re-reads the level
        // at click time to say which requirement is missing: a toast for the level, or a snackbar
        // for influencer status.
        if (farm.getLevel() >= 3 && farm.isInfluencer() == true) {
            reportButton.setAlpha(1.0f);
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    v1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    Intent intent = new Intent(getActivity(), MarketReportActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            reportButton.setAlpha(0.5f);
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    v1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    if(CyteTecApplication.getSession().farm.getLevel() < 3) {
                        String message = GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 3);
                        EventBus.getDefault().post(new ToastEvent(message, 0));
                    }
                    else {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.only_market_influencers), 0);
                    }
                }
            });
        }

        View stockButton = v2.findViewById(R.id.button_stock);
        // The stock exchange needs level 4; below that, a toast event carries the unlock message.
        if (CyteTecApplication.getSession().farm.getLevel() >= 4) {
            stockButton.setAlpha(1.0f);
            stockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    v1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    Intent intent = new Intent(getActivity(), StockExchangeActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            stockButton.setAlpha(0.5f);
            stockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    v1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    String message = GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 4);
                    EventBus.getDefault().post(new ToastEvent(message, 0));
                }
            });
        }

        View button_bonuses = v2.findViewById(R.id.bonuses);
        button_bonuses.setOnClickListener(view1 -> toggleBonuses(view1));

        View button_toggle = v2.findViewById(R.id.market_toggle);
        button_toggle.setOnClickListener(view1 -> toggleAllCrops(view1));
    }

    /**
     * Must run before the first refreshViews, which labels this button and uses indicatorMode for
     * every row.
     */
    private void setupIndicatorButton(View v2, Context context) {
        indicatorButton = (TextView) v2.findViewById(R.id.indicator_button);

        indicatorMode = AppPrefs.MarketIndicator.getMarketIndicator(getContext());
        indicatorButton.setOnClickListener(view1 -> cycleIndicatorMode(context, view1));
    }

    /**
     * Static so it can work on any row view. In mode 0 it writes the profit index rounded to a
     * whole number (7.6 shows "8"), with a green up arrow for positive values, a red down arrow
     * for negative ones and a hidden arrow at zero. In other modes it leaves the shared views to
     * the other binders.
     */
    public static void bindCropPiMove(Context context, int indicatorMode, View convertView, float value) {

        TextView indicatorValue = (TextView)convertView.findViewById(R.id.crop_item_head_pi);
        ImageView indicatorArrow = (ImageView)convertView.findViewById(R.id.crop_item_arrow);

        if(indicatorMode == 0) {
            indicatorValue.setText(String.format(Locale.getDefault(),"%d",Math.round(value)));
        }

        if(value > 0) {
            if(indicatorMode == 0) {
                indicatorArrow.setImageResource(R.drawable.arrow_up_green);
            }
        }
        else if(value < 0) {
            if(indicatorMode == 0) {
                indicatorArrow.setImageResource(R.drawable.arrow_down_red);
            }
        }
        else {
            if(indicatorMode == 0) {
                indicatorArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Always sets the price move label with one decimal and a sign color: 2.5 shows "+2.5%" in the
     * positive color, -3.0 shows "-3.0%" in the negative color, and 0 shows "0.0%" in neutral. In
     * mode 1 it also writes the rounded change into the shared indicator, with a green up or red
     * down arrow, hidden at zero.
     */
    public static void bindCropPriceMove(Context context, int indicatorMode, View convertView, float value) {

        TextView indicatorValue = (TextView)convertView.findViewById(R.id.crop_item_head_pi);
        ImageView indicatorArrow = (ImageView)convertView.findViewById(R.id.crop_item_arrow);
        TextView indicatorLabel = (TextView)convertView.findViewById(R.id.crop_item_price_move);

        if(indicatorMode == 1) {
            indicatorValue.setText(String.format(Locale.getDefault(),"%d",Math.round(value)));
        }

        if(value > 0) {
            indicatorLabel.setText(String.format(Locale.getDefault(), "+%1$.1f%%", value));
            if(indicatorMode == 1) {
                indicatorArrow.setImageResource(R.drawable.arrow_up_green);
            }
            indicatorLabel.setTextColor(getColorCompat(context, R.color.fw_market_pos));
        }
        else if(value < 0) {
            indicatorLabel.setText(String.format(Locale.getDefault(), "%1$.1f%%", value));
            if(indicatorMode == 1) {
                indicatorArrow.setImageResource(R.drawable.arrow_down_red);
            }
            indicatorLabel.setTextColor(getColorCompat(context, R.color.fw_market_neg));
        }
        else {
            indicatorLabel.setText(String.format(Locale.getDefault(), "%1$.1f%%", value));
            indicatorLabel.setTextColor(getColorCompat(context, R.color.fw_market_neutral));
            if(indicatorMode == 1) {
                indicatorArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Like bindCropPriceMove but for the seed price, with the colors inverted because a rising
     * seed price is a cost. A rise shows in the negative color with a red up arrow, and a fall in
     * the positive color with a green down arrow. It writes the shared indicator only in mode 2.
     */
    public static void bindCropSowMove(Context context, int indicatorMode, View convertView, float value) {

        TextView indicatorValue = (TextView)convertView.findViewById(R.id.crop_item_head_pi);
        ImageView indicatorArrow = (ImageView)convertView.findViewById(R.id.crop_item_arrow);
        TextView indicatorLabel = (TextView)convertView.findViewById(R.id.crop_item_sow_move);

        if(indicatorMode == 2) {
            indicatorValue.setText(String.format(Locale.getDefault(),"%d",Math.round(value)));
        }

        if(value > 0) {
            indicatorLabel.setText(String.format(Locale.getDefault(), "+%1$.1f%%", value));
            indicatorLabel.setTextColor(getColorCompat(context, R.color.fw_market_neg));
            if(indicatorMode == 2) {
                indicatorArrow.setImageResource(R.drawable.arrow_up_red);
            }
        }
        else if(value < 0) {
            indicatorLabel.setText(String.format(Locale.getDefault(), "%1$.1f%%", value));
            indicatorLabel.setTextColor(getColorCompat(context, R.color.fw_market_pos));
            if(indicatorMode == 2) {
                indicatorArrow.setImageResource(R.drawable.arrow_down_green);
            }
        }
        else {
            indicatorLabel.setText(String.format(Locale.getDefault(), "%1$.1f%%", value));
            indicatorLabel.setTextColor(getColorCompat(context, R.color.fw_market_neutral));
            if(indicatorMode == 2) {
                indicatorArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Replaces one char of the stored toggle string. cropNumber is 1-based, so cropNumber 3
     * changes index 2, and it must fall within the string's length.
     */
    public static void setCropState(Context context, int cropNumber, char toggle) {
        char[] temp = AppPrefs.MarketCropsToggles.getMarketCropsToggles(context).toCharArray();
        temp[cropNumber - 1] = toggle;
        AppPrefs.MarketCropsToggles.setMarketCropsToggles(context, String.valueOf(temp));
    }

    /**
     * From level 2 up, picks the first tip whose resources exceed the next plot cost by more than
     * 20000. It checks cash alone, then cash plus trades, then cash plus stockpile, then all
     * three. For example, cash 30000 and trades 20000 against a plot cost of 25000: cash fails
     * (30000 is not above 45000), cash plus trades gives 50000 and passes, so the enough-trades
     * tip shows.
     */
    private void updateFarmerTip() {

        FarmState farm = CyteTecApplication.getSession().farm;
        CropManager cropManager = CyteTecApplication.getSession().cropManager;

        if(farm.getLevel() > 1) {
            int tip = 0;
            int plotSale = farm.getCash();
            int suppliesVal = FinancesActivity.calculateStockpileValue(cropManager);
            int tradesVal = FinancesActivity.calculateTradingValue(cropManager);
            int seedVal = farm.getNextPlotCost();

            if(plotSale > seedVal + 20000) {
                tip = R.string.plot_enough_cash;
            }
            else if((plotSale + tradesVal) > seedVal + 20000) {
                tip = R.string.plot_enough_trades;
            }
            else if((plotSale + suppliesVal) > seedVal + 20000) {
                tip = R.string.plot_enough_stock;
            }
            else if((plotSale + tradesVal + suppliesVal) > seedVal + 20000) {
                tip = R.string.plot_enough_trades_stock;
            }

            // A non-zero tip means one of the string resources was chosen, so the manager image,
            // speech bubble and text are shown; otherwise the view is hidden.
            if(tip > 0) {
                ImageView mainCharacter = (ImageView)farmerView.findViewById(R.id.farmer_image);
                mainCharacter.setImageResource(R.drawable.shop_manager);

                ImageView speechBubble = (ImageView)farmerView.findViewById(R.id.farmer_speech);
                speechBubble.setImageResource(R.drawable.manager_speech_right);

                TextView tutorialText = (TextView)farmerView.findViewById(R.id.tutorial_text);
                tutorialText.setText(tip);

                farmerView.setVisibility(View.VISIBLE);
            }
            else {
                farmerView.setVisibility(View.GONE);
            }

        }
        else {
            farmerView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets both prompts to hidden on every call so one from an earlier state does not linger.
     * With neither feature flag 16384 nor 32768, the consent prompt shows. With 32768, the
     * influence prompt shows. With only 16384, neither shows.
     */
    private void updateConsentPrompts(View v) {

        FarmState farm = CyteTecApplication.getSession().farm;

        View consentNo = v.findViewById(R.id.consent_no);
        View influenceNo = v.findViewById(R.id.influence_no);

        consentNo.setVisibility(View.GONE);
        influenceNo.setVisibility(View.GONE);

        if(!farm.hasFeature(16384L) && !farm.hasFeature(32768L)) {
            consentNo.setVisibility(View.VISIBLE);
            consentNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLedger(v);
                }
            });
        }
        else if(farm.hasFeature(32768L)) {
            influenceNo.setVisibility(View.VISIBLE);
            influenceNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLedgerDetail(v);
                }
            });
        }
    }

    /**
     * Buckets the seconds since the session's last market update. Under 10 gives "just now". Under
     * 60 shows seconds, so 45 gives "45" plus the seconds unit. Under an hour shows whole minutes,
     * so 150 gives "2" plus the minutes unit. Anything longer is fixed at one hour.
     */
    private void updateMarketTime() {
        long currentTime = StringUtils.now();
        long lastUpdate = CyteTecApplication.getSession().lastMarketUpdate;
        long diff = currentTime - lastUpdate;

        String timeDesc;

        if (diff < 10) {
            timeDesc = getString(R.string.market_updated_just_now);
        }
        else if (diff < 60) {
            String param = diff + getString(R.string.seconds_short);
            timeDesc = String.format(getString(R.string.market_updated), param);
        }
        else if (diff < 3600){
            String param = diff / 60 + getString(R.string.minutes_short);
            timeDesc = String.format(getString(R.string.market_updated), param);
        }
        else {
            String param = "1" + getString(R.string.hours_short);
            timeDesc = String.format(getString(R.string.market_updated), param);
        }

        updatedTimeText.setText(timeDesc);
    }

    /**
     * The single full redraw. A null v falls back to getView(), which toggles and event handlers
     * rely on, so the view must already exist. The indicator label and bonusesEnabled are set
     * before populateCropList uses them. Then the demand countdown is replaced and the crop list,
     * update time, trades, tip and consent prompts are redrawn in turn.
     */
    private void refreshViews(View v) {

        if(v == null) {
            v = getView();
        }

        TextView demandTimeText = (TextView)v.findViewById(R.id.demand_timer);
        TextView demandTypeText = (TextView)v.findViewById(R.id.demand_type);
        TextView demandTimeText2 = (TextView)v.findViewById(R.id.demand_real_time);

        switch (indicatorMode) {
            case 1:
                indicatorButton.setText(getString(R.string.market_indicator_spp));
                break;
            case 2:
                indicatorButton.setText(getString(R.string.market_indicator_scp));
                break;
            default:
                indicatorButton.setText(getString(R.string.market_indicator_pi));
                break;
        }

        // Must be read before populateCropList, which passes it to every price getter.
        bonusesEnabled = AppPrefs.MarketIncludeBonus.isMarketIncludeBonus(getActivity());
        View bonusesText = v.findViewById(R.id.bonuses_disabled);
        if(bonusesEnabled == true) {
            bonusesText.setVisibility(View.INVISIBLE);
        }
        else {
            bonusesText.setVisibility(View.VISIBLE);
        }

        CropManager cropManager = CyteTecApplication.getSession().cropManager;

        // A zero next demand type means no demand is scheduled, so both time labels are hidden and
        // no countdown starts.
        if(cropManager.getNextDemandType() != 0) {
            demandTypeText.setText(cropManager.getDemandName(getContext(), cropManager.getNextDemandType()));
            demandTimeText.setVisibility(View.VISIBLE);
            demandTimeText2.setVisibility(View.VISIBLE);

            // Shows the demand time in local clock form; 14:05 appears as "(14:05)" beside the
            // countdown.
            SimpleDateFormat sdf = new SimpleDateFormat("(HH:mm)", Locale.getDefault());

            if(demandTimer != null) {
                demandTimer.cancel();
            }
            demandTimer = ViewUtils.startCountdown(demandTimeText, cropManager.getNextDemandTime(), 0L, -1);
            demandTimeText2.setText(sdf.format(new Date(cropManager.getNextDemandTime() * 1000L)));
        }
        else {
            demandTypeText.setText(getString(R.string.no_demand));
            demandTimeText.setVisibility(View.GONE);
            demandTimeText2.setVisibility(View.GONE);
        }

        // Rows depend on indicatorMode and bonusesEnabled, both set above.
        populateCropList(v);

        updateMarketTime();
        bindTradesSection(v);
        // Runs after the crop list. onCreateView and the company handler call updateTutorial after
        // refreshViews, so a tutorial hint takes precedence over this tip.
        updateFarmerTip();
        updateConsentPrompts(v);
    }

    /**
     * Rebinds the trades section from the session. It sets the auto-trade icon by license, fills
     * the trade value line, then applies the level gate. Below level 2 the section is dimmed, the
     * locked message shown, the auto-trade icon redirected to the unlock message, and the method
     * returns before any rows are built. Otherwise the empty message depends on the trade bonus,
     * shows only when there are no trades, and rows are rebuilt.
     */
    private void bindTradesSection(View v2) {

        MarketTradeLayoutBinding binding = DataBindingUtil.bind(v2.findViewById(R.id.trades_section));

        List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();

        FarmState farm = CyteTecApplication.getSession().farm;

        binding.helpIcon.setOnClickListener(v -> openDerivativesHelp(v));

        // With the license, the icon toggles auto-trade according to farm.isAutoTrade(). Without it,
        // the icon opens the planner or explains that trading is unavailable.
        if(ProductLicense.hasActiveLicense(14) == true) {
            if(farm.isAutoTrade() == true) {
                binding.autoTradeDisabledIcon.setVisibility(View.GONE);
                binding.autoText.setVisibility(View.VISIBLE);
                binding.autoTradeIcon.setOnClickListener(v -> disableAutoTrade(v));
            }
            else {
                binding.autoTradeDisabledIcon.setVisibility(View.VISIBLE);
                binding.autoText.setVisibility(View.GONE);
                binding.autoTradeIcon.setOnClickListener(v -> enableAutoTrade(v));
            }
        }
        else {
            binding.autoTradeDisabledIcon.setVisibility(View.VISIBLE);
            binding.autoText.setVisibility(View.GONE);

            if(CyteTecApplication.getSession().hasTradeBonus()) {
                binding.autoTradeIcon.setOnClickListener(v -> openCropPlanner(v));
            }
            else {
                binding.autoTradeIcon.setOnClickListener(v -> showTradingUnavailable(v));
            }
        }

        // Fills trade_max_value with the compact total of open trades and the trade capacity.
        binding.tradeValueText.setText(String.format(getString(R.string.trade_max_value), ViewUtils.formatCompactNumber(getActivity(), CyteTecApplication.getSession().sumTrades()),ViewUtils.formatCompactNumber(getActivity(), CyteTecApplication.getSession().getTradeCapacity())));

        if(farm.getLevel() < 2) {
            tradesSection.setAlpha(0.5f);

            binding.noneOpenText.setText(String.format(Locale.getDefault(), getString(R.string.feature_unlock_min_level), 2));
            binding.noneOpenLayout.setVisibility(View.VISIBLE);
            binding.autoTradeDisabledIcon.setVisibility(View.VISIBLE);
            binding.autoText.setVisibility(View.GONE);
            // Overrides whatever listener the license branch above set.
            binding.autoTradeIcon.setOnClickListener(view1 -> showUnlockRequirement(view1));

            return;
        }
        else if(!CyteTecApplication.getSession().hasTradeBonus()) {
            binding.noneOpenText.setText(R.string.trading_unavailable);
            tradesSection.setAlpha(1.0f);
        }
        else {
            binding.noneOpenText.setText(R.string.trading_none_open);
            tradesSection.setAlpha(1.0f);
        }

        List<Slot> trades = CyteTecApplication.getSession().trades;

        if(trades.size() == 0) {
            binding.noneOpenLayout.setVisibility(View.VISIBLE);
        }
        else {
            binding.noneOpenLayout.setVisibility(View.GONE);
        }

        LinearLayout tradeList = binding.marketTradesList;
        // Cleared so each call rebuilds the rows from the current session trades.
        tradeList.removeAllViews();

        for (final Slot trade : trades) {

            View tradeItem = LayoutInflater.from(getContext()).inflate(R.layout.trade_item, tradeList,false);
            MarketItemBinding itemBinding = DataBindingUtil.bind(tradeItem);

            // Trade crop ids are treated as 1-based positions in the crop list.
            CropPlot crop = crops.get(trade.getCropId() - 1);

            // currentValue is the sell price times tons, pricpePer is the purchase price per ton
            // by integer division, and profit is the percentage of current value over the price
            // paid. For example, 1000 paid for 10 tons with a sell price of 120 gives currentValue
            // 1200, pricpePer 100 and profit 20.0, shown as "+20.0%". Tons must be positive, since
            // it is an integer divisor.
            final int currentValue = crop.getRoundedSellPrice() * trade.getTons();
            final int pricpePer = trade.getPrice() / trade.getTons();
            final float profit = ((float)currentValue / (float)(trade.getPrice()) - 1) * 100;

            itemBinding.image.setImageResource(CropPlot.getCropIcon(trade.getCropId()));

            itemBinding.value.setText(ViewUtils.formatCurrency(currentValue));
            itemBinding.tons.setText(String.format(Locale.getDefault(), "%d %s", trade.getTons(), getString(R.string.tons)));
            itemBinding.purchasePrice.setText(ViewUtils.formatCurrency(pricpePer));
            itemBinding.currentPrice.setText(ViewUtils.formatCurrency(crop.getRoundedSellPrice()));
            // Zero profit falls to the else branch and shows as "+0.0%" in the positive color.
            if(profit < 0) {
                itemBinding.profit.setText(String.format(Locale.getDefault(), "%.1f%%", profit));
                itemBinding.profit.setTextColor(getColorCompat(getContext(), R.color.fw_market_neg));
            }
            else {
                itemBinding.profit.setText(String.format(Locale.getDefault(), "+%.1f%%", profit));
                itemBinding.profit.setTextColor(getColorCompat(getContext(), R.color.fw_market_pos));
            }
            if(trade.isInsured() == true) {
                itemBinding.insurance.setVisibility(View.VISIBLE);
            }
            else {
                itemBinding.insurance.setVisibility(View.GONE);
            }

            itemBinding.sell.setOnClickListener(view1 -> openTradeOffer(trade, view1));

            tradeList.addView(tradeItem);
        }
    }

    /**
     * Before the first market stage, takes over the farmer view: it shows the hint if there is
     * one, hides the view if the hint is empty, and sets a tap listener that tries to advance the
     * tutorial. After that stage, level 1 hides the view. Otherwise the view is left as
     * updateFarmerTip set it.
     */
    private void updateTutorial() {

        if(Tutorial.isBeforeFirstMarket(getActivity())) {

            String text = Tutorial.getMarketHintText(getActivity());

            if(!StringUtils.isEmpty(text)) {
                farmerView.setVisibility(View.VISIBLE);

                TextView farmerText = (TextView) farmerView.findViewById(R.id.tutorial_text);
                Tutorial.fadeIn(farmerText);
                // From API 24 Html.fromHtml takes flags, and these ask for line breaks between
                // paragraphs, headings and list items. Older versions use the single-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    farmerText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY|Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH|Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
                } else {
                    farmerText.setText(Html.fromHtml(text));
                }

                View tapText = farmerView.findViewById(R.id.tutorial_tap);
                // The "tap" hint shows only when the tutorial overlay applies.
                if(Tutorial.shouldShowOverlay(getContext(), false)) {
                    tapText.setVisibility(View.VISIBLE);
                }
                else {
                    tapText.setVisibility(View.GONE);
                }
            }
            else {
                farmerView.setVisibility(View.GONE);
            }

            farmerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false result means the current step cannot be passed by a tap, so the
                    // player is told an action is required.
                    boolean result = Tutorial.tryAdvance(getContext(), 2);
                    if(result == false) {
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.tutorial_action_required),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else if(CyteTecApplication.getSession().farm.getLevel() == 1) {
            farmerView.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for buying a trade: shows the loading dialog and sends the buy request, and the
     * TRADE_BUY branch dismisses the dialog.
     */
    public void postTradeUpdate(int rank, int level, boolean insurance) {
        loadingDialog.show();
        BuyTradeRequest request = new BuyTradeRequest(rank, level, insurance);
        RestClient.getInstance().send(request);
    }

    /**
     * Swipe-to-refresh callback. It sends the market request, advances the tutorial only if step
     * 23 is current, and flags refreshPending. A failed GET_MARKET response stops the spinner in
     * onEventMainThread.
     */
    @Override
    public void onRefresh() {
        final GetMarketRequest request = new GetMarketRequest();
        RestClient.getInstance().send(request);

        Tutorial.advanceIfCurrent(getActivity(), 23);

        refreshPending = true;
    }

    /**
     * Covers the switch to the sell screen with the loading dialog, then hides it after 750 ms
     * through a Handler on the current thread's looper. hideLoadingIfActive guards against a
     * fragment that is no longer attached.
     */
    public void openSellTrade(int slotId) {

        loadingDialog.show();

        Intent intent = new Intent(getContext(), SellTradeActivity.class);
        intent.putExtra("EXTRA_TRADE_ID", slotId);
        startActivity(intent);

        Handler handler = new Handler();
        handler.postDelayed(() -> hideLoadingIfActive(), 750);
    }

    /**
     * Inflates the layout, wires listeners, creates helpers and timers, then draws. The order
     * matters: loadingDialog, cropTimers, farmerView, updatedTimeText and tradesSection must exist
     * before refreshViews. setupIndicatorButton must assign indicatorButton and indicatorMode
     * first, and updateTutorial runs last so a hint overrides the tip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.market_fragment, container, false);

        swipeRefresh = (SwipeRefreshLayout)v.findViewById(R.id.market_swipe);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.fw_color_orange);

        // A new view starts with no pending refresh sound.
        refreshPending = false;

        loadingDialog = new ProgressDialogHelper(getActivity());

        notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        pendingCropId = 0;

        tradesSection = v.findViewById(R.id.trades_section);

        // Nine slots, matching the row positions indexed by populateCropList.
        cropTimers = new CountDownTimer[9];

        farmerView = v.findViewById(R.id.farmer_john);

        updatedTimeText = (TextView)v.findViewById(R.id.market_updated_time);

        // 61 minutes in total. onTick runs right after start and then every 5 seconds, so the
        // label is at most about 5 s stale. Since updateMarketTime caps at one hour, the final
        // onFinish call leaves the label in its last form.
        updatedTimer = new CountDownTimer(3600 * 1000 + 60 * 1000, 5000) {
            @Override
            public void onFinish() {
                updateMarketTime();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateMarketTime();
            }
        }.start();


        // The activity at creation time, captured by the listeners below.
        final Context context = getActivity();

        View demandImage = v.findViewById(R.id.demand_button);
        demandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                Intent intent = new Intent(context, DemandsActivity.class);
                startActivity(intent);
            }
        });

        View saleButton = v.findViewById(R.id.button_sales);
        saleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                Intent intent = new Intent(context, MarketSalesActivity.class);
                startActivity(intent);
            }
        });

        setupMarketButtons(v);
        setupIndicatorButton(v, context);
        setupAlarmButton(v, context);

        refreshViews(v);

        updateTutorial();

        // Themed builds get an extra gap view.
        if(ThemeManager.isThemed()) {
            v.findViewById(R.id.theme_gap).setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Stops the spinner and cancels every timer so no callback touches views that no longer exist,
     * then dismisses the loading dialog before the superclass call.
     */
    @Override
    public void onDestroyView() {

        if(swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        if(updatedTimer != null) {
            updatedTimer.cancel();
            updatedTimer = null;
        }

        if(demandTimer != null) {
            demandTimer.cancel();
            demandTimer = null;
        }

        for(CountDownTimer cTimer : cropTimers) {
            if(cTimer != null) {
                cTimer.cancel();
            }
        }

        loadingDialog.dismiss();

        super.onDestroyView();
    }

    /**
     * Any ImagePickerEvent on the bus sets the demand alarm. Removing the sticky event stops it
     * from being redelivered on the next registerSticky.
     */
    public void onEventMainThread(ImagePickerEvent event) {
        setAlarmForDemand();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Unregisters from the bus while paused; sticky events posted in the meantime are delivered by
     * registerSticky in onResume. The spinner is also reset so it does not stay spinning.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }

        super.onPause();
    }

    /**
     * registerSticky delivers the latest sticky event of each subscribed type straight away, so
     * responses that arrived while paused are handled now. Notification id 6 is cleared on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().registerSticky(this);

        notificationManager.cancel(6);
    }

    /**
     * Redraws only the tutorial hint.
     */
    public void onEventMainThread(TutorialRefreshEvent event) {
        updateTutorial();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Rebuilds only the trades section.
     */
    public void onEventMainThread(TradesUpdatedEvent event) {
        View v = getView();
        bindTradesSection(v);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Performs a full redraw and tutorial update only when isTracking is false. The event is
     * consumed either way.
     */
    public void onEventMainThread(CompanyChangedEvent2 event) {

        if(CyteTecApplication.isTracking() == false) {
            swipeRefresh.setRefreshing(false);

            refreshViews(null);

            updateTutorial();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A level-up re-evaluates the level-gated buttons and consent prompts without a full redraw.
     */
    public void onEventMainThread(LevelUpEvent event) {
        View v = getView();
        setupMarketButtons(v);
        updateConsentPrompts(v);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Dispatches on the request action, and each listed branch removes its sticky event. Actions
     * not listed here leave their event on the bus.
     */
    public void onEventMainThread(ResponseEvent event) {

        if(event.getAction() == RequestAction.GET_MARKET) {
            // A failure stops the spinner. A success plays the refresh sound once, and only if the
            // swipe gesture started it.
            if (event.isSuccess() == false) {
                swipeRefresh.setRefreshing(false);
            } else {
                if (refreshPending == true) {
                    refreshPending = false;
                    SoundAlerts.playSound(getActivity(), R.raw.refresh);
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
        else if(event.getAction() == RequestAction.UPDATE_PLOTS) {
            UpdatePlotsRequest request = (UpdatePlotsRequest)event.getRequest();

            loadingDialog.dismiss();

            // Confirms only when a sow was pending; resetting to 0 keeps a later plots response
            // from repeating the message.
            if(event.isSuccess() == true && pendingCropId > 0) {
                String content = String.format(CyteTecApplication.getAppContext().getString(R.string.next_crop_set), CropPlot.getCropName(getActivity(), pendingCropId));
                ViewUtils.showSnackbar(getActivity(), content, 1);
                pendingCropId = 0;
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
        else if(event.getAction() == RequestAction.TRADE_BUY) {
            loadingDialog.dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        }
        else if(event.getAction() == RequestAction.TRADE_SELL) {
            loadingDialog.dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        }
        else if(event.getAction() == RequestAction.UPDATE_FARM) {
            loadingDialog.dismiss();
            if(event.isSuccess() == true) {
                UpdateFarmRequest rt = (UpdateFarmRequest) event.getRequest();
                // A message is shown only when getAction2 is 1, with type 0 meaning disabled and
                // type 1 enabled.
                if(rt.getAction2() == 1) {
                    if(rt.getType() == 0) {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.auto_trade_disabled), 0);
                    }
                    if(rt.getType() == 1) {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.auto_trade_enabled), 0);
                    }
                }
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Static wrapper so the static binders can resolve colors from any context.
     */
    public static int getColorCompat(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * Opens the derivatives.php help page; the view argument is not read.
     */
    private void openDerivativesHelp(View view) {
        HelpActivity.open(getActivity(), null, "derivatives.php");
    }
}
