/*
 * Builds the main farm screen and keeps it current. The screen covers the header, summary figures,
 * plot cards, stockpile, alerts, booster, upgrade card and tutorial helper, all read from the
 * shared session's farm state. onCreateView inflates the layout, caches the views and draws each
 * section once. onResume registers for sticky EventBus events, checks plot states, starts a
 * one-minute alert timer and redraws the figures; onPause undoes the registration and timers. Each
 * onEventMainThread handler redraws only its sections and then removes its sticky event. Plot
 * cards are found by position (plot number minus one), and countdowns live in fields so each
 * redraw can cancel the previous one.
 */
package za.co.callevik.cytetec.ui;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.advert.AdvertManager;

import app.farm.model.AlertIcons;
import app.farm.model.AlertItem;
import app.farm.model.ConfigValue;
import app.farm.model.Fertilizer;
import app.farm.model.LeagueInfo;
import app.farm.model.PendingAction;
import app.farm.model.PlayerProfile;
import app.farm.model.ProductLicense;
import app.farm.model.Slot;
import app.farm.model.ThemeManager;
import app.farm.model.TimeUtil;
import app.farm.model.Tutorial;
import app.farm.model.Upgrade;

import app.databinding.InfoCardBinding;
import app.databinding.PromoLayoutBinding;

import de.greenrobot.event.EventBus;

import app.ui.BoosterDialog;
import app.ui.ChestDialogFragment;
import app.ui.ChickenNestDialog;
import app.ui.DialogHelper;
import app.ui.FertilizerDialog;
import app.ui.PickCropDialog;
import app.ui.PlotDialogFragment;
import app.ui.PlotPurchaseDialog;
import app.ui.TournamentDialog;
import app.ui.ViewUtils;

import events.AlertEvent;
import app.events.BalanceChangedEvent;
import events.CardUsedEvent;
import events.CashUpdateEvent;
import events.ChatUpdatedEvent;
import events.CropSelectedEvent;
import events.ErrorEvent;
import app.events.FarmChangedEvent;
import events.FarmStateEvent;
import app.events.FarmUpgradeEvent;
import events.FastForwardEvent;
import events.FreeEggsEvent;
import events.ManagerExpiredEvent;
import events.MarketRefreshEvent;
import app.events.PlotChangedEvent;
import events.PlotSelectedEvent;
import events.PlotsRefreshedEvent;
import app.events.ProfileUpdatedEvent;
import events.ResponseEvent;
import events.ToastEvent;
import events.TradeWindowEvent;

import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.cytetec.Plot;
import app.cytetec.StringUtils;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.api.GetFarmUpgradesRequest;
import app.api.GetGameStateRequest;
import app.api.GetMarketRequest;
import app.api.GetUserProfileRequest;
import app.api.UpdatePlotRequest;

import sound.SoundAlerts;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.shop.ShopActivity;

/**
 * Registered as the swipe layout's refresh listener in onCreateView, so a pull-down gesture calls
 * onRefresh.
 */
public class FarmFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final static String LOG_TAG = FarmFragment.class.getSimpleName();
    /**
     * Animates the equity figure in updateFarmStats. onPause cancels it and strips its listener so
     * it stops writing into the view while the screen is paused.
     */
    private ValueAnimator cashAnimator;
    /**
     * Holds the delayed call that caches a rewarded video 30 seconds before the next boost.
     * checkVideoAd replaces it on each scheduling, and onDestroy drops its pending callbacks.
     */
    private Handler videoAdHandler;
    /**
     * Countdown on the upgrade card button. updateUpgradeCard cancels it before every redraw and
     * onDestroy cancels it at the end, so at most one runs at a time.
     */
    private CountDownTimer upgradeTimer;
    
    private AdvertManager videoAdManager;
    /**
     * java.util.Timer whose task runs on its own thread every minute and posts the work back
     * through a main-thread Handler. Created in startAlertTimer and cancelled in both onPause and
     * onDestroy.
     */
    private Timer alertTimer;
    /**
     * Tutorial step last drawn. The tutorial text fades in only when the current step differs from
     * it. It is reset to 0 in onCreateView, so a first draw at step 0 shows the text without the
     * fade.
     */
    private int lastTutorialStep;
    private TextView tutGoalText;
    private SwipeRefreshLayout swipeRefresh;

    private ProgressBar levelProgress;
    /**
     * Counts the responses a pull-to-refresh waits for: 0 means no refresh is running and
     * onRefresh sets 1. The first GET_FARM or GET_PLOTS response moves it to 2, and the next one
     * resets it to 0 and stops the spinner.
     */
    private int refreshState;
    private ImageView avatarView;
    private TextView managerHoursView;
    private TextView upgradeHoursView;
    private LinearLayout plotsSection;
    /**
     * Two stockpile rows: updateStockpile puts the first five items in row one and every later
     * item in row two.
     */
    LinearLayout stockpileSection1;
    LinearLayout stockpileSection2;
    private View buyNewPlotView;
    private View upgradeButton;
    private View managerButton;
    private View actionButtons;
    private View farmerJohnView;
    private TextView levelText;
    private CountDownTimer boosterTimer;
    /**
     * True only between onResume and onPause. updateFarmStats starts the equity animation only
     * while this is set.
     */
    private boolean resumed;
    /**
     * Per-plot countdowns keyed by plot number. bindPlotItem cancels and replaces a plot's entry,
     * and cancelPlotTimers clears them all. The map is created in onCreateView, so it is null
     * before the view exists.
     */
    private Map<Integer, CountDownTimer> plotTimers;

    /**
     * Also read by updateTutorial: while this is non-null the helper view is left visible, because
     * startGameOverCountdown writes the remaining time into its text.
     */
    private CountDownTimer gameOverTimer;
    /**
     * Set only when the game-over countdown finishes, and it carries the delayed game-state
     * request. onPause sends that request immediately if it is still set, and a GET_GAME_STATE
     * response clears it.
     */
    private Handler gameOverHandler;

    /**
     * Consecutive failed GET_PLOTS responses, reset to 0 by any successful one. Once it reaches 3,
     * bindPlotItem stops asking the session to re-request plots whose deadline has passed.
     */
    private int plotErrorCount;
    /**
     * Assigned in onCreate only when the farm has plots, which is why onResume checks it for null
     * before cancelling notifications.
     */
    private NotificationManager notificationManager;

    /**
     * Fills the plot-purchase progress card. The bar's maximum is the next plot cost and its
     * progress is the equity. Example: cost 10,000 and equity 7,500 give a bar at 7,500 of 10,000,
     * a description with 2,500 still required, and the buy card hidden; equity at or above the
     * cost shows the buy card instead.
     */
    private void updateNewPlotCard(@NotNull View view, @NotNull FarmState farm, int previousPlotCount) {
        ProgressBar plotProgress = view.findViewById(R.id.plot_progress);
        plotProgress.setMax(farm.getNextPlotCost());
        int plotCount = farm.getEquity();
        // Negative equity is drawn as an empty bar. The amount still required below uses the raw
        // equity, so equity of -500 against a cost of 10,000 reports 10,500 to go.
        if (plotCount < 0) plotCount = 0;
        plotProgress.setProgress(plotCount);
        // The session's isOnline flag is consumed here. The bar animates from previousPlotCount to
        // the current value once, starting after 500 ms and lasting 2 s, and the flag is cleared.
        // Later redraws then set the bar without animation until the flag is set again elsewhere.
        if (CyteTecApplication.getSession().isOnline) {
            CyteTecApplication.getSession().isOnline = false;
            Animation anim = new LevelDialogFragment.ProgressAnimation(plotProgress, previousPlotCount, plotCount);
            anim.setStartOffset(500);
            anim.setDuration(2000);
            plotProgress.startAnimation(anim);
        }

        TextView buyPlotDescription = view.findViewById(R.id.plot_short);
        // A difference of exactly 0 counts as enough cash, so the buy card appears as soon as
        // equity equals the plot cost.
        int toGo = farm.getNextPlotCost() - farm.getEquity();
        if (toGo > 0) {
            buyPlotDescription.setText(String.format(
                    getString(R.string.plot_cash_required),
                    ViewUtils.formatCompactNumber(getActivity(), toGo)));
            // Clearing the bar's listener keeps no stale click handler from an earlier draw while
            // the player cannot afford a plot.
            plotProgress.setOnClickListener(null);
            buyNewPlotView.setVisibility(View.GONE);
        } else {
            buyPlotDescription.setText(getString(R.string.plot_cash_enough));
            buyNewPlotView.setVisibility(View.VISIBLE);

            // Binds the already-inflated promo layout on every call instead of inflating a new
            // card. Its button opens the plot purchase dialog.
            PromoLayoutBinding plotBinding = (PromoLayoutBinding) DataBindingUtil.bind(buyNewPlotView);
            plotBinding.iconImage.setImageResource(R.drawable.buy_plot_pos);
            plotBinding.descriptionText.setVisibility(View.GONE);
            plotBinding.titleText.setText(R.string.buy_plot_desc);
            plotBinding.buttonText.setText(R.string.buy);
            plotBinding.buttonBackgroundLayout.setOnClickListener(view1 -> this.openBuyPlot(view1));
        }
    }

    /**
     * Reads the same preference key that toggleSound writes, with true as the default, so the
     * muted icon stays hidden until sound has been switched off explicitly.
     */
    private void updateMutedIcon(View view) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean enableSound = sharedPrefs.getBoolean("notification_pref_enable_sound", true);

        View mutedImage = view.findViewById(R.id.muted);
        if (enableSound) {
            mutedImage.setVisibility(View.GONE);
        } else {
            mutedImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws one plot card and wires its taps. The order is title, state circle, crop image,
     * spinner and auto-sell icons, then either a countdown or an action button, then yield, status
     * and the next-crop preview. Any countdown already running for this plot is cancelled first,
     * so repeated binds keep at most one timer per plot.
     */
    private void bindPlotItem(final Plot plot, @NotNull final View plotItem) {
        final Context context = getContext();

        // getPlotView returns null when no child sits at the plot's index, for example before the
        // cards are inflated. In that case the bind is skipped with a log entry.
        if (plotItem == null) {
            Log.e(LOG_TAG, "Plot view not set for " + plot.getPlotNumber());
            return;
        }

        TextView titleText = plotItem.findViewById(R.id.plot_item_name);
        titleText.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.plot), plot.getPlotNumber()));

        // draw the progress section

        View plotCircle = plotItem.findViewById(R.id.plot_circle);
        plotCircle.setBackgroundResource(plot.getStateIcon());

        ImageView cropImage = plotItem.findViewById(R.id.plot_item_image);
        // A changed signature crossfades the crop image. Otherwise the image is set directly
        // unless the plot reports it was recently touched, in which case the current image is left
        // in place.
        if (plot.updateSignature()) {
            crossfadeImage(
                    getActivity(), cropImage,
                    plot.getDrawable());
        } else if (!plot.isRecentlyTouched()) {
            cropImage.setImageResource(plot.getDrawable());
        }

        // Only states above 2 open the plot detail dialog from the crop image. Lower states clear
        // the listener so a reused card drops the one set on an earlier bind.
        if (plot.getState() > 2) {
            cropImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity().isFinishing()) return;

                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));

                    // Until the tutorial passes the first market, the detail dialog is blocked
                    // with a toast.
                    if (Tutorial.isBeforeFirstMarket(getActivity())) {
                        EventBus.getDefault().post(new ToastEvent(
                                getString(R.string.tutorial_disabled),
                                0));
                        return;
                    }

                    PlotDialogFragment plotDialog =
                            PlotDialogFragment.newInstance(plot.getPlotNumber());
                    ViewUtils.showDialogSafely(getActivity(), plotDialog);
                }
            });
        } else {
            cropImage.setOnClickListener(null);
        }

        TextView buttonText = plotItem.findViewById(R.id.plot_item_action_text);
        View buttonView = plotItem.findViewById(R.id.plot_item_action_button);
        // The action button's listener is cleared before the branches below. Only the final branch
        // sets a new one, so while a countdown runs or a refresh is pending, tapping the button
        // does nothing.
        buttonView.setOnClickListener(null);

        View progressImage = plotItem.findViewById(R.id.plot_item_progress);
        if (plot.isAlerted()) {
            progressImage.setVisibility(View.VISIBLE);
        } else {
            progressImage.setVisibility(View.GONE);
        }

        View autoSellIcon = plotItem.findViewById(R.id.auto_sell);
        if (plot.isAutoSell()) {
            autoSellIcon.setVisibility(View.VISIBLE);
        } else {
            autoSellIcon.setVisibility(View.GONE);
        }

        // The previous countdown is stopped and removed from the map before a new one may be
        // stored under the same plot number.
        CountDownTimer timer = plotTimers.get(plot.getPlotNumber());
        if (timer != null) {
            timer.cancel();
            plotTimers.remove(plot.getPlotNumber());
        }

        // Three cases. If the deadline is still ahead, a countdown is shown. If it has passed and
        // the plot is active with fewer than 3 plot errors, a fresh copy is requested and the
        // button is left as it was. Otherwise the state decides the action button.
        if (plot.getDeadline() > StringUtils.now()) {
            buttonView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_busy));

            // The countdown is stored under the plot number so the next bind, or cancelPlotTimers
            // in onDestroy, can stop it.
            CountDownTimer plotTimer = ViewUtils.startCountdown(buttonText,
                    0L, TimeUtil.remainingCost(plot.getDeadline()), plot.getPlotNumber());
            plotTimers.put(plot.getPlotNumber(), plotTimer);

            // Before the first market, the countdown text and its animation are cleared once here,
            // while the timer itself is still kept in the map.
            if (Tutorial.isBeforeFirstMarket(getActivity())) {
                buttonText.clearAnimation();
                buttonText.setText("");
            }

            final ImageView addFertilizer = plotItem.findViewById(R.id.plot_item_fertilizer);
            // The add-fertilizer button appears only for state 3 plots that have no fertilizer yet
            // (fertilizer value 0).
            if (plot.getState() == 3 && plot.getFertilizer() == 0) {
                addFertilizer.setImageResource(R.drawable.fertilizer_button);
                addFertilizer.setVisibility(View.VISIBLE);
                addFertilizer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity().isFinishing()) return;

                        // During the early tutorial the fertilizer dialog opens only at steps 17
                        // or 18; any other step gets a toast. Both paths open the same dialog with
                        // the same arguments.
                        if (Tutorial.isBeforeFirstMarket(getActivity())) {
                            if (!Tutorial.isStep(getActivity(), 17) && !Tutorial.isStep(getActivity(), 18)) {
                                EventBus.getDefault().post(new ToastEvent(
                                        getActivity().getString(R.string.tutorial_action_required),
                                        0));
                                return;
                            }
                            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                            FertilizerDialog fertilizerDialog =
                                    FertilizerDialog.newInstance(1, plot.getPlotNumber(), 0);
                            ViewUtils.showDialogSafely(getActivity(), fertilizerDialog);
                            return;
                        }

                        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                        FertilizerDialog fertilizerDialog =
                                FertilizerDialog.newInstance(1, plot.getPlotNumber(), 0);
                        ViewUtils.showDialogSafely(getActivity(), fertilizerDialog);
                    }
                });
            } else {
                // In every other countdown case the icon shows the fertilizer already applied, and
                // tapping it toasts that fertilizer's name. With fertilizer 0 the icon is hidden
                // and the listener shows nothing.
                addFertilizer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (plot.getFertilizer() != 0) {
                            String fName = Fertilizer.getFertilizerName(getContext(), plot.getFertilizer());
                            Toast.makeText(getActivity(), fName + " " + getString(R.string.fertilizer),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                if (plot.getFertilizer() == 0) {
                    addFertilizer.setVisibility(View.GONE);
                } else {
                    addFertilizer.setImageResource(Fertilizer.getFertilizerDrawable(plot.getFertilizer()));
                    addFertilizer.setVisibility(View.VISIBLE);
                }
            }
        } else if (plotErrorCount < 3 && plot.isActive()) {
            // Plots already alerted are not requested again, so repeated binds of an expired plot
            // do not queue duplicate requests.
            if (!plot.isAlerted()) {
                CyteTecApplication.getSession().requestPlots(plot.getPlotNumber());
            }
        } else {
            // The action branch uses the red button colour and hides the fertilizer icon along
            // with its listener.
            buttonView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_more_red));
            final ImageView addFertilizer = plotItem.findViewById(R.id.plot_item_fertilizer);
            addFertilizer.setVisibility(View.GONE);
            addFertilizer.setOnClickListener(null);

            // State 0 sends a plot update with action 1, and state 2 opens the crop picker. State
            // 5 sends a plot update with action 4. States 1, 3, 4 and 6 only re-request the plot.
            // Any other state leaves the button text as it was and no listener.
            switch (plot.getState()) {
                case 0:
                    buttonText.setText(getResources().getString(R.string.plot_plow_action));

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plot.isAlerted()) return;
                            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                            // The request is sent only when the tutorial accepts action 1. Every
                            // branch also returns early while the plot is alerted, so a second tap
                            // during a pending update does nothing.
                            if (Tutorial.requireAction(getContext(), 1)) {
                                RestClient.getInstance().send(
                                        new UpdatePlotRequest(plot.getPlotNumber(), 1, 0, 0));
                            }
                        }
                    });
                    break;

                case 1:
                case 3:
                case 4:
                case 6:
                    buttonText.setText(getResources().getString(R.string.plot_refresh_action));

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plot.isAlerted()) return;
                            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                            CyteTecApplication.getSession().requestPlots(plot.getPlotNumber());
                        }
                    });
                    break;

                case 2:
                    buttonText.setText(getResources().getString(R.string.plot_sow_action));

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity().isFinishing()) return;

                            if (!plot.isAlerted()) {
                                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                                // The crop picker opens only when the tutorial accepts action 2,
                                // and only while the plot is not alerted.
                                if (Tutorial.requireAction(getContext(), 2)) {
                                    PickCropDialog pickCropDialog =
                                            PickCropDialog.newInstance(2, plot.getPlotNumber(), false);
                                    ViewUtils.showDialogSafely(getActivity(), pickCropDialog);
                                }
                            }
                        }
                    });
                    break;

                case 5:
                    buttonText.setText(getResources().getString(R.string.plot_harvest_action));

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (plot.isAlerted()) return;
                            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                            // Harvesting is gated the same way, with tutorial action 4 and the
                            // same update request path as plowing.
                            if (Tutorial.requireAction(getContext(), 4)) {
                                RestClient.getInstance().send(
                                        new UpdatePlotRequest(plot.getPlotNumber(), 4, 0, 0));
                            }
                        }
                    });
                    break;
            }
        }

        TextView valueText = plotItem.findViewById(R.id.plot_item_yield);
        // The yield string resource is filled with the plot's tons followed by its yield, in that
        // order.
        valueText.setText(String.format(
                getString(R.string.plot_yield),
                plot.getTons(), plot.getYield()));

        TextView descriptionText = plotItem.findViewById(R.id.plot_item_description);
        // A white-space string is appended to the status text.
        descriptionText.setText(
                plot.getStatusText(getContext()) + getString(R.string.white_space));

        View nextSection = plotItem.findViewById(R.id.plot_next_circle);
        // The next-crop preview needs both a next crop above 0 and an active license 8. It reuses
        // the current state icon for its circle.
        if (plot.getNextCrop() > 0 && ProductLicense.hasActiveLicense(8)) {
            nextSection.setVisibility(View.VISIBLE);
            nextSection.setBackgroundResource(plot.getStateIcon());
            ImageView nextImage = plotItem.findViewById(R.id.plot_next_item_image);
            nextImage.setImageResource(CropPlot.getCropIcon(plot.getNextCrop()));
        } else {
            nextSection.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every plot card from the session's plots. If the section already holds one card per
     * plot, each card is rebound in place by plot number; otherwise the section is emptied and a
     * fresh card is inflated per plot in list order. A null or empty list posts sticky
     * ErrorEvent(14) and stops. It then runs a once-a-day check for a plot-spread alert and
     * updates the plot alerts.
     */
    private void refreshPlots() {
        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null || plots.isEmpty()) {
            EventBus.getDefault().postSticky(new ErrorEvent(14));
            return;
        }

        View plotItem;
        // The reuse path finds cards by plot number, while the rebuild path adds them in list
        // order. Both agree only when the list is ordered by plot number starting at 1.
        if (plotsSection.getChildCount() == plots.size()) {
            for (int i = 0; i < plots.size(); i++) {
                Plot plot = plots.get(i);
                plotItem = getPlotView(plot.getPlotNumber());
                bindPlotItem(plot, plotItem);
            }
        } else {
            plotsSection.removeAllViews();
            for (int i = 0; i < plots.size(); i++) {
                plotItem = LayoutInflater.from(getContext()).inflate(
                        R.layout.farm_plot_item,
                        plotsSection, false);
                final Plot plot = plots.get(i);
                bindPlotItem(plot, plotItem);
                plotsSection.addView(plotItem);
            }
        }

        long lastAlert = AppPrefs.LastPlotSyncAlert.getLastPlotSyncAlert(getContext());
        // The timestamp is written only when the alert is raised, so until then this check runs on
        // every refresh.
        if (lastAlert < StringUtils.now() - 86400L) { // 1 day
            // alert when all plots grow the same crop with the same fertilizer but spread-out deadlines
            int lastState = plots.get(0).getCropType();
            int lastLevel = plots.get(0).getFertilizer();
            int identicalCount = 0;
            int totalDeadlineDiff = 0;
            long earliestDeadline = 0L;
            // Counts plots that share plot 0's crop and fertilizer, are in state 4, and have a
            // deadline more than 360 s ahead. For each match it adds the gap from plot 0's
            // deadline and tracks the earliest deadline. Plot 0 must pass the same test, or the
            // count can never equal the plot total.
            for (int i = 0; i < plots.size(); i++) {
                if (plots.get(i).getCropType() == lastState && plots.get(i).getFertilizer() == lastLevel
                        && plots.get(i).getState() == 4
                        && plots.get(i).getDeadline() > StringUtils.now() + 360L) {
                    if (i > 0)
                        totalDeadlineDiff += Math.abs(plots.get(i).getDeadline() - plots.get(0).getDeadline());
                    ++identicalCount;
                    if (earliestDeadline == 0L || earliestDeadline > plots.get(i).getDeadline()) {
                        earliestDeadline = plots.get(i).getDeadline();
                    }
                }
            }

            // The average is taken with integer division. Example: three matching plots with
            // deadlines now+1000, now+1010 and now+1030 give 10 + 30 = 40, and 40 / 3 = 13 > 5, so
            // the alert fires; a total of 15 gives 5 and no alert.
            if (identicalCount == plots.size() && totalDeadlineDiff / plots.size() > 5) {
                // The alert runs until the earliest deadline, with a lead time of that deadline
                // minus now+300. Given the 360-second filter, that comes to about 60 seconds or
                // more.
                AlertItem alert = new AlertItem(
                        earliestDeadline,
                        earliestDeadline - (StringUtils.now() + 300L),
                        18, 0, false);

                alert.notifyIfUnread();

                AppPrefs.LastPlotSyncAlert.setLastPlotSyncAlert(getContext(), StringUtils.now());
            }
        }

        updateAlertsForPlots(plots);
    }

    /**
     * Without a stored profile it sends a profile request and shows the default name and avatar.
     * When a ProfileUpdatedEvent arrives, this method runs again and fills in the stored name and
     * picture.
     */
    private void updateFarmHeader(@NotNull View farmDummyView) {
        TextView farmText = farmDummyView.findViewById(R.id.farm_name);

        PlayerProfile profile = Database.UserProfileStore.get();
        if (profile == null) {
            RestClient.getInstance().send(new GetUserProfileRequest());
            farmText.setText(getString(R.string.farm));
            ViewUtils.loadImageResource(getActivity(), avatarView, R.drawable.avatar_default);
        } else {
            farmText.setText(profile.getName());

            ViewUtils.loadImage(
                    getActivity(), avatarView, profile.getPicture(),
                    R.drawable.avatar_default);
        }
    }

    /**
     * Fades the image out, swaps in the new resource when the fade-out ends, then fades in over 1
     * s. An image with no drawable fades out in 50 ms instead of 800 ms, so the first picture
     * appears almost at once. The method is static and holds only the view and context it is
     * given.
     */
    private static void crossfadeImage(
            final Context context, final ImageView iv, final int newImage) {
        final Animation animFadeout = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation animFadein = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        if (iv.getDrawable() == null) {
            animFadeout.setDuration(50L);
        } else {
            animFadeout.setDuration(800);
        }
        animFadein.setDuration(1000L);
        animFadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv.setImageResource(newImage);
                animFadein.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }


                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                iv.startAnimation(animFadein);

            }
        });
        iv.startAnimation(animFadeout);
    }

    /**
     * Rebuilds both stockpile rows. Each crop with stock above 0 comes first, then one trade item
     * per crop with pending trade tons. Items switch to the second row once five have been added.
     * Example: three stock items and four trade items put five in row one and two in row two.
     */
    private void updateStockpile(@NotNull View view) {
        stockpileSection1.removeAllViews();
        stockpileSection2.removeAllViews();
        LinearLayout section = stockpileSection1;

        List<CropPlot> crops = CyteTecApplication.getSession().cropManager.getCrops();
        // Both rows are cleared before this check, so an empty crop list leaves the stockpile
        // blank.
        if (crops == null || crops.size() == 0) return;

        int maxSlots = crops.size();
        int cropType = 0;

        CropPlot cropPlot;
        int cropCount = 0;

        for (int i = 0; i < maxSlots; i++) {
            cropPlot = crops.get(i);
            int amount = cropPlot.getStock();
            if (amount > 0) {
                addStockpileItem(section, cropPlot, amount, false);
                cropCount++;

                if (cropCount == 5) {
                    section = stockpileSection2;
                }
            }
        }

        // add pending trades
        int[] tempDemand = new int[maxSlots + 1];
        // Trade tons are summed per crop id into an array of size crop count plus one, so ids 1 to
        // the crop count fit and index 0 is never read. Example: trades of 10 and 5 tons of crop 2
        // give one trade item of 15 for crops.get(1), so the crop at index i must have type i + 1.
        for (Slot slot : CyteTecApplication.getSession().trades) {
            tempDemand[slot.getCropId()] += slot.getTons();
        }
        for (int i = 0; i < maxSlots; i++) {
            cropType = i + 1;
            int amount = tempDemand[cropType];
            if (amount > 0) {
                addStockpileItem(section, crops.get(i), amount, true);
                cropCount++;

                if (cropCount == 5) {
                    section = stockpileSection2;
                }
            }
        }
    }

    /**
     * Draws the market factor, the license-8 box with its hours when fewer than 8 remain, and the
     * auto-fertilizer icon. That icon shows only while the license is active and the next
     * fertilizer is nonzero. From level 2 it also draws the upgrade hours.
     */
    private void updateFactorAndManager(@NotNull View view) {
        FarmState farm = CyteTecApplication.getSession().farm;

        View infoFactor = view.findViewById(R.id.farm_factor_box);
        TextView factorText = view.findViewById(R.id.farm_factor);

        factorText.setText(String.format(Locale.getDefault(), "%d", farm.getMarketFactor()));
        infoFactor.setOnClickListener(view1 -> this.openInfluence(view1));

        View managerBoxLayout = view.findViewById(R.id.top_manager);

        managerHoursView.setVisibility(View.GONE);

        boolean isManagerActive = false;
        ProductLicense license = Database.PurchaseStore.get(8);
        if (license == null || license.isExpired()) {
            managerBoxLayout.setVisibility(View.GONE);
        } else {
            managerBoxLayout.setVisibility(View.VISIBLE);
            isManagerActive = true;

            // Hours are whole, truncated by integer division: an expiry 5 h 59 min away shows 5.
            // The label appears only below 8 hours.
            long hoursLeft = (license.getExpiryTime() - StringUtils.now()) / 3600L;
            if (hoursLeft < 8) {
                managerHoursView.setVisibility(View.VISIBLE);
                managerHoursView.setText(String.format(Locale.getDefault(),
                        "%d%s", hoursLeft, getString(R.string.hours_short)));
            }
        }

        View autoFertilizer = view.findViewById(R.id.top_auto_fertilizer);
        int plotLimit = farm.getNextFertilizer();
        if (isManagerActive && plotLimit != 0) {
            autoFertilizer.setVisibility(View.VISIBLE);
            ImageView autoFertilizerImage = view.findViewById(R.id.top_auto_fertilizer_image);
            autoFertilizerImage.setImageResource(Fertilizer.getFertilizerDrawable(plotLimit));
        } else {
            autoFertilizer.setVisibility(View.GONE);
        }

        if (farm.getLevel() >= 2) {
            // A past upgrade time counts as 0 hours, and since 0 is below 8 it is shown as 0h.
            // Below level 2 the upgrade hours view is left as it was.
            long upgradeTime = AppPrefs.FarmUpgrade.getFarmUpgrade(getContext()) - StringUtils.now();
            long upgradeHours = 0L;
            if (upgradeTime >= 0) upgradeHours = upgradeTime / 3600L;

            if (upgradeHours < 8) {
                upgradeHoursView.setVisibility(View.VISIBLE);
                upgradeHoursView.setText(String.format(Locale.getDefault(),
                        "%d%s", upgradeHours, getString(R.string.hours_short)));
            } else {
                upgradeHoursView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Has two modes. While the tutorial is available and has text, it shows the helper view, fades
     * the text in on a step change, renders it as HTML and wires the tap and long-press handlers.
     * Otherwise it hides the helper, unless the game-over countdown is using it, and shows the
     * goal text for farm tutorial stages 1 and 2.
     */
    private void updateTutorial(@NotNull View view) {
        tutGoalText.setVisibility(View.GONE);
        if (Tutorial.isAvailable(getContext())) {
            String tutorialText = Tutorial.getTutorialText(getActivity());
            if (!StringUtils.isEmpty(tutorialText)) {
                // update tutorial section and animate
                farmerJohnView.setVisibility(View.VISIBLE);
                final TextView tutText = view.findViewById(R.id.tutorial_text);
                int step = Tutorial.getCurrentStep(getContext());
                // The fade runs only when the step changes, so redraws at the same step do not
                // replay the animation.
                if (lastTutorialStep != step) {
                    Tutorial.fadeIn(tutText);
                    lastTutorialStep = step;
                }

                // Only steps 0 and 6 change the dimming. Steps in between keep whatever alpha was
                // last set.
                if (step == 0) {
                    view.findViewById(R.id.block_top).setAlpha(0.5f);
                    view.findViewById(R.id.block_bottom).setAlpha(0.5f);
                    actionButtons.setAlpha(0.5f);
                } else if (step == 6) {
                    view.findViewById(R.id.block_top).setAlpha(1.0f);
                    view.findViewById(R.id.block_bottom).setAlpha(1.0f);
                    actionButtons.setAlpha(1.0f);
                }

                // The flag-based Html.fromHtml overload exists from Android N; older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tutText.setText(Html.fromHtml(tutorialText, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tutText.setText(Html.fromHtml(tutorialText));
                }

                View tutorialTap = view.findViewById(R.id.tutorial_tap);
                if (Tutorial.shouldShowOverlay(getContext(), true)) {
                    tutorialTap.setVisibility(View.VISIBLE);
                } else {
                    tutorialTap.setVisibility(View.GONE);
                }
            }
            // These listeners are set whenever the tutorial is available, even when its text is
            // empty and the helper view was not made visible here.
            farmerJohnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap tries to advance the tutorial with action 1; when that is refused, a
                    // snackbar tells the player an action is required first.
                    if (!Tutorial.tryAdvance(getContext(), 1)) {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.tutorial_action_required),
                                0);
                    }
                }
            });
            farmerJohnView.setOnLongClickListener(new View.OnLongClickListener() {
                // Completes the tutorial only when the confirmation dialog returns true.
                private void completeIfConfirmed(Boolean confirmed) {
                    if (confirmed) Tutorial.completeTutorial(getActivity());
                }

                @Override
                public boolean onLongClick(View v) {
                    if (getActivity().isFinishing()) return true;

                    ViewUtils.showConfirmDialog(
                            getActivity(), R.drawable.tutorial_manager,
                            getString(R.string.tutorial_disable_title),
                            getString(R.string.tutorial_disable_desc),
                            0, confirmed -> completeIfConfirmed(confirmed));
                    return true;
                }
            });
        } else {
            // hide help when game is running and countdown timer not active
            if (gameOverTimer == null)
                farmerJohnView.setVisibility(View.GONE);

            // Stages other than 1 and 2 leave the goal text hidden by the first line of this
            // method.
            int cropCount = CyteTecApplication.getSession().farm.getTutorialStage();
            switch (cropCount) {
                case 1:
                    tutGoalText.setVisibility(View.VISIBLE);
                    tutGoalText.setText(R.string.tut_goal_1);
                    break;
                case 2:
                    tutGoalText.setVisibility(View.VISIBLE);
                    tutGoalText.setText(R.string.tut_goal_2);
                    break;
            }
        }
    }

    /**
     * From level 2 the upgrade card is shown and its old countdown cancelled. With no active
     * upgrade it shows a red call to upgrade; with one it shows the upgrade's name and a countdown
     * to its end time. Either way the button opens the farm upgrades screen.
     */
    private void updateUpgradeCard(View view, boolean fetchUpdates) {
        FarmState farm = CyteTecApplication.getSession().farm;

        View upgradeCard = view.findViewById(R.id.upgrade);
        if (farm.getLevel() >= 2) {
            upgradeCard.setVisibility(View.VISIBLE);
            PromoLayoutBinding promoBinding = (PromoLayoutBinding) DataBindingUtil.bind(upgradeCard);

            if (upgradeTimer != null) {
                upgradeTimer.cancel();
                upgradeTimer = null;
            }

            Upgrade upgrade = Upgrade.getActiveUpgrade();
            if (upgrade == null) {
                // Only onCreateView passes true. onRefresh and FarmUpgradeEvent pass false, so the
                // upgrade list is fetched from the server once per view when none is active.
                if (fetchUpdates) {
                    RestClient.getInstance().send(new GetFarmUpgradesRequest());
                }

                promoBinding.iconImage.setImageResource(R.drawable.icon_can_upgrade);
                promoBinding.titleText.setText(R.string.can_upgrade_head);
                promoBinding.descriptionText.setText(R.string.can_upgrade_desc);
                promoBinding.buttonBackgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_more_red));
                promoBinding.buttonText.setText(R.string.alert_upgrade);
            } else {
                promoBinding.iconImage.setImageResource(upgrade.getDrawable());
                promoBinding.titleText.setText(R.string.farm_upgrades);
                promoBinding.descriptionText.setText(Upgrade.getNameForType(getActivity(), upgrade.getUpgradeType()));
                promoBinding.buttonBackgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_button_back_busy));
                // The countdown is kept in upgradeTimer so the next call to this method, or
                // onDestroy, can cancel it.
                upgradeTimer = ViewUtils.startCountdown(promoBinding.buttonText, upgrade.getEndTime(), 0L, -2);
            }

            promoBinding.buttonBackgroundLayout.setOnClickListener(view1 -> this.openFarmUpgrades(view1));
        } else {
            upgradeCard.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a trade or stockpile item into the given row, showing the crop icon and amount.
     * Tapping it posts a CropSelectedEvent with the crop type for other screens to handle.
     */
    private void addStockpileItem(
            LinearLayout section, final CropPlot crop, int amount, boolean forTrade) {
        View cropView;
        if (forTrade) {
            cropView = LayoutInflater.from(getContext()).inflate(
                    R.layout.farm_trade_item,
                    section, false);
        } else {
            cropView = LayoutInflater.from(getContext()).inflate(
                    R.layout.farm_stockpile_item,
                    section, false);
        }

        ImageView cropImage = cropView.findViewById(R.id.crop_item_image);
        TextView stockText = cropView.findViewById(R.id.crop_item_stockpile);
        View itemLayout = cropView.findViewById(R.id.crop_item_layout);

        cropImage.setImageResource(CropPlot.getCropIcon(crop.getCropType()));
        stockText.setText(String.format(Locale.getDefault(), "%d", amount));
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CropSelectedEvent(crop.getCropType()));
            }
        });
        section.addView(cropView);
    }

    /**
     * Runs from the advert manager's callback. If a boost is available now, a rewarded video is
     * cached at once. If the next boost lies ahead, any earlier scheduled call is dropped, and
     * caching is scheduled 30 s before the boost or done now when 30 s or less remain. Example: a
     * boost 300 s away posts cacheVideoAd after 270,000 ms. If neither case holds, nothing
     * happens.
     */
    private void checkVideoAd() {
        FarmState farm = CyteTecApplication.getSession().farm;

        if (farm.isBoostAvailable()) {
            videoAdManager.cacheRewardedVideo(getActivity());
        } else if (farm.getNextBoostTime() > StringUtils.now()) {
            if (videoAdHandler != null) {
                videoAdHandler.removeCallbacksAndMessages(null);
                videoAdHandler = null;
            }

            long seconds = farm.getNextBoostTime() - StringUtils.now();
            if (seconds > 30L) {
                Log.d(LOG_TAG, "Creating video-ad timer in " + (seconds - 30L) + " seconds");
                videoAdHandler = new Handler();
                videoAdHandler.postDelayed(() -> this.cacheVideoAd(),
                        (seconds - 30L) * 1000L);
            } else {
                videoAdManager.cacheRewardedVideo(getActivity());
            }
        }
    }

    /**
     * Runs once when the alert timer starts and then every minute. It requests the farm when a
     * nonzero interest time has passed and the market when the last update is over 5 minutes old.
     * It then checks plot states without redrawing cards.
     */
    private void refreshFarmState() {
        FarmState farm = CyteTecApplication.getSession().farm;
        if (farm.getNextInterestTime() > 0L && farm.getNextInterestTime() < StringUtils.now()) {
            CyteTecApplication.getSession().requestFarm();
        }
        if (CyteTecApplication.getSession().lastMarketUpdate + 5L * 60L < StringUtils.now()) {
            RestClient.getInstance().send(new GetMarketRequest());
        }

        updatePlotStates(false);
    }

    /**
     * A null argument means the session's plots are read again, and a null or empty list posts
     * sticky ErrorEvent(15). Nothing else happens unless license 8 is active.
     */
    private void updateAlertsForPlots(List<Plot> plots) {
        if (plots == null) {
            FarmState farm = CyteTecApplication.getSession().farm;
            plots = farm.getPlots();
        }

        if (plots == null || plots.isEmpty()) {
            EventBus.getDefault().postSticky(new ErrorEvent(15));
            return;
        }

        if (ProductLicense.hasActiveLicense(8)) {
            List<AlertItem> pendingItems = Database.AlertStore.getPending();
            AlertItem freeSeeds = null;
            // With several pending type-19 alerts, the last one in the list is kept.
            for (AlertItem item : pendingItems) {
                if (item.getType() == 19) {
                    freeSeeds = item;
                }
            }

            int autoSowCount = 0;
            for (int i = 0; i < plots.size(); i++) {
                if (plots.get(i).getNextCrop() == 0) {
                    ++autoSowCount;
                }
            }

            // If any plot has no next crop and no type-19 alert is pending, a new one is created
            // that expires in 24 hours (86,400 s). If every plot has a next crop, a pending one is
            // dismissed. Without license 8, existing alerts are left untouched.
            if (autoSowCount > 0) {
                if (freeSeeds == null) {
                    long expiryTime = StringUtils.now() + 86400L;
                    AlertItem newAlert = new AlertItem(
                            expiryTime, 86400L, 19, 0, false);
                    newAlert.notifyIfUnread();
                }
            } else if (freeSeeds != null) {
                freeSeeds.dismiss(true);
            }
        }
    }

    /**
     * Requests a fresh copy of each plot whose state does not fit its deadline. That means states
     * 0, 2 or 5 with a deadline still ahead, or states 1, 3, 4 or 6 with a deadline passed.
     * Example: a state 5 plot with a deadline 10 s ahead is requested. drawTooLate, passed as true
     * only from onResume, also rebinds every card.
     */
    private void updatePlotStates(boolean drawTooLate) {
        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null || plots.isEmpty()) {
            EventBus.getDefault().postSticky(new ErrorEvent(13));
            return;
        }

        long now = StringUtils.now();

        for (int i = 0; i < plots.size(); i++) {
            Plot plot = plots.get(i);

            if (plot.getDeadline() > now) {
                if (plot.getState() == 0 || plot.getState() == 2 || plot.getState() == 5) {
                    CyteTecApplication.getSession().requestPlots(plot.getPlotNumber());
                }
            } else {
                if (plot.getState() == 1 || plot.getState() == 6 || plot.getState() == 3 || plot.getState() == 4) {
                    CyteTecApplication.getSession().requestPlots(plot.getPlotNumber());
                }
            }

            if (drawTooLate) {
                View plotItem = getPlotView(plot.getPlotNumber());
                bindPlotItem(plot, plotItem);
            }
        }
    }

    /**
     * Checks for null because plotTimers exists only after onCreateView, while onDestroy can run
     * without it.
     */
    private void cancelPlotTimers() {
        if (plotTimers != null) {
            for (CountDownTimer timer : plotTimers.values()) {
                if (timer != null)
                    timer.cancel();
            }
            plotTimers.clear();
        }
    }

    /**
     * seconds is the game's end time in the same clock as StringUtils.now, not a duration. The
     * helper view is shown and any old countdown cancelled before the early return, so an end time
     * of 0 or one already past leaves the helper visible with its current text.
     */
    private void startGameOverCountdown(View view, long seconds) {
        long localTime = StringUtils.now();

        farmerJohnView.setVisibility(View.VISIBLE);
        final TextView tutText = view.findViewById(R.id.tutorial_text);
        if (gameOverTimer != null) {
            gameOverTimer.cancel();
            gameOverTimer = null;
        }

        if (seconds == 0L || seconds < localTime) return;

        // Ticks once a second, showing hours, minutes and seconds of the time left; whole days are
        // dropped by the modulo. Example: 3,725,000 ms left shows 01:02:05. Callers start it only
        // within 6 hours of the end.
        gameOverTimer = new CountDownTimer((seconds - localTime) * 1000L, 1000L) {
            @Override
            public void onTick(long msUntilFinished) {
                long hoursUntilFinished = (msUntilFinished / 1000 % 86400L) / 3600L;
                long minutesUntilFinished = (msUntilFinished / 1000 % 86400 % 3600L) / 60L;
                long secondsUntilFinished = (msUntilFinished / 1000 % 86400 % 3600L % 60L);
                tutText.setText(String.format(Locale.getDefault(), "%s %02d:%02d:%02d",
                        getString(R.string.time_running_out),
                                hoursUntilFinished, minutesUntilFinished, secondsUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the session is marked game-over pending and the game
                // state is requested after 1.5 s. If the screen pauses before then, onPause sends
                // the request at once.
                tutText.setText(R.string.notification_game_over_desc);
                CyteTecApplication.getSession().gameOverPending = true;

                gameOverHandler = new Handler();
                gameOverHandler.postDelayed(GameOverRunnable::requestGameState, 1500L);
            }
        };
        gameOverTimer.start();
    }

    /**
     * The delayed post uses a static method reference, so the queued callback keeps no reference
     * to the fragment.
     */
    private static class GameOverRunnable {
        private static void requestGameState() {
            RestClient.getInstance().send(
                    new GetGameStateRequest(false));
        }
    }

    /***
     * Button click handlers
     */

    private void openFinances(View v) {
        // Each shortcut handler plays the click animation on the tapped view before starting its
        // activity or dialog.
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), FinancesActivity.class);
        startActivity(intent);
    }
    private void openCalculator(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), CalculatorActivity.class);
        startActivity(intent);
    }
    private void openProgress(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), ProgressActivity.class);
        startActivity(intent);
    }
    private void openChallenges(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), ChallengesActivity.class);
        startActivity(intent);
    }
    private void openNotifications(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
        startActivity(intent);
    }
    private void openHelp(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        DialogHelper.showHelpDialog(getActivity());
    }

    /**
     * Returns when the activity is finishing, because opening a screen from a closing activity has
     * no effect worth showing.
     */
    private void openSpecialEvent(View v) {
        if (getActivity().isFinishing()) return;

        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        HelpActivity.open(getActivity(), getString(R.string.battle), "battle/index.php");
    }
    private void openTournament(View v) {
        if (getActivity().isFinishing()) return;

        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        TournamentDialog dialog = new TournamentDialog();
        ViewUtils.showDialogSafely(getActivity(), dialog);
    }
    /**
     * Same path as tapping the booster action icon, plus the early-tutorial toast: it plays the
     * boost sound and opens the booster dialog.
     */
    private void activateBooster(Context context, View v) {
        if (getActivity().isFinishing()) return;

        if (Tutorial.isBeforeFirstMarket(context)) {
            EventBus.getDefault().post(new ToastEvent(
                    getString(R.string.tutorial_disabled),
                    0));
            return;
        }

        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
        SoundAlerts.playSound(getActivity(), R.raw.boost_open);
        BoosterDialog activateDialog = new BoosterDialog();
        ViewUtils.showDialogSafely(getActivity(), activateDialog);
    }
    private void openChest(Context context, View v) {
        if (getActivity().isFinishing()) return;

        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
        ChestDialogFragment chestDialog = new ChestDialogFragment();
        ViewUtils.showDialogSafely(getActivity(), chestDialog);
    }
    private void openShop(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
        Intent intent = new Intent(getContext(), ShopActivity.class);
        intent.putExtra("EXTRA_TAB", 100);
        startActivity(intent);
    }
    /**
     * Static handler. It hides the cards icon and its label, found as a sibling through the icon's
     * parent, then queues pending action 8.
     */
    private static void dismissCardsIcon(ImageView cardsIcon, View v) {
        cardsIcon.clearAnimation();
        cardsIcon.setVisibility(View.GONE);
        ((View) cardsIcon.getParent()).findViewById(R.id.action_label).setVisibility(View.GONE);
        cardsIcon.clearAnimation();
        PendingAction.queueAction(8, 0, null);
    }
    private void openLeaderboard(View v) {
        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        startActivity(intent);
    }
    /**
     * Shown while fast forward is locked below level 2; the locked upgrade button uses the same
     * unlock message.
     */
    private void showFastForwardInfo(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        EventBus.getDefault().post(new ToastEvent(
                GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2),
                0));
    }
    /**
     * While a boost is active, fast forward is refused with a snackbar; otherwise the fast-forward
     * dialog opens.
     */
    private void fastForward(FarmState farm, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        if (farm.isBoostActive()) {
            ViewUtils.showSnackbar(getActivity(), getString(R.string.fast_forward_noboost), 0);
        } else {
            FastForwardDialogFragment forwardDialog = new FastForwardDialogFragment();
            ViewUtils.showDialogSafely(getActivity(), forwardDialog);
        }
    }
    private void openBuyPlot(View v) {
        if (getActivity().isFinishing()) return;

        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        PlotPurchaseDialog plotDialog = new PlotPurchaseDialog();
        ViewUtils.showDialogSafely(getActivity(), plotDialog);

    }
    private void openFarmUpgrades(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
        Intent myIntent = new Intent(getActivity(), FarmUpgradesActivity.class);
        getActivity().startActivity(myIntent);
    }
    /**
     * Static and independent of the tapped view; it only asks the session to reload the farm,
     * which leads to a FarmStateEvent redraw.
     */
    private static void reloadFarm(View v) {
        CyteTecApplication.getSession().requestFarm();
    }
    private void openInfluence(View v) {
        HelpActivity.open(getActivity(), null, "influence.php");
    }

    /**
     * The Handler is created on the calling thread, normally the main thread. The TimerTask runs
     * on the timer's own thread and posts its work through that Handler, because views may only be
     * touched on the main thread. Each run first checks that the activity and view still exist.
     */
    private void startAlertTimer() {
        final Handler handler = new Handler();
        // An existing timer is cancelled first so repeated resumes do not stack several
        // minute-by-minute refreshes.
        if (alertTimer != null) alertTimer.cancel();
        alertTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        if (getActivity().isFinishing()) return;
                        if (getView() == null) return;

                        Log.d(LOG_TAG, "Updating alerts...");
                        updateAlerts(getView());
                        refreshFarmState();
                    }
                });
            }
        };

        // The first timed run comes after one minute and then every minute; the call below covers
        // the first minute straight away.
        alertTimer.schedule(
                doAsynchronousTask,
                60000L, // initial delay in milliseconds
                60000L // period in milliseconds
        );
        refreshFarmState();
    }

    /**
     * v is the fragment's root view, passed first by the lambda in onCreateView, because
     * toggleSound looks up the muted icon from it. Returning true consumes the long press, so no
     * click follows.
     */
    private boolean onMuteLongClick(View v, View view) {
        toggleSound(v);
        return true;
    }

    /**
     * Flips the sound preference that updateMutedIcon reads, using an asynchronous apply. It
     * confirms with a snackbar and shows or hides the muted icon to match.
     */
    private void toggleSound(View view) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean enableSound = sharedPrefs.getBoolean("notification_pref_enable_sound", true);

        View mutedImage = view.findViewById(R.id.muted);
        if (enableSound) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("notification_pref_enable_sound", false);
            editor.apply();

            ViewUtils.showSnackbar(getActivity(),
                    getString(R.string.sound_disabled),
                    0);
            mutedImage.setVisibility(View.VISIBLE);
        } else {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("notification_pref_enable_sound", true);
            editor.apply();

            ViewUtils.showSnackbar(getActivity(),
                    getString(R.string.sound_enabled),
                    0);
            mutedImage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the first market. Otherwise it empties the alerts section and deletes
     * alerts whose expiry, in epoch seconds, has passed. It inflates one view per remaining alert,
     * adding it only when the alert binds itself to the view successfully.
     */
    private void updateAlerts(@NotNull View view) {
        if (Tutorial.isBeforeFirstMarket(getContext())) return;

        LinearLayout alertsSection = view.findViewById(R.id.alerts_section);
        alertsSection.removeAllViews();

        List<AlertItem> pendingItems = Database.AlertStore.getPending();
        if (pendingItems != null && pendingItems.size() > 0) {
            View alertItem;
            for (int i = 0; i < pendingItems.size(); i++) {
                final AlertItem alert = pendingItems.get(i);
                if (alert.getExpiresAt() < System.currentTimeMillis() / 1000L) {
                    // purge expired item
                    Database.AlertStore.delete(alert.getId());
                } else {
                    alertItem = LayoutInflater.from(getContext()).inflate(
                            R.layout.alert_item,
                            alertsSection, false);
                    final View alertView = alertItem;
                    // The done button dismisses the alert in the store and fades the view out over
                    // 1,000 ms; the next updateAlerts rebuilds the list without it.
                    alertItem.findViewById(R.id.alert_item_done).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss(false);
                                    ViewUtils.fadeOutDefault(alertView, 1000);
                                }
                            });
                    if (alert.bindView(getActivity(), alertItem))
                        alertsSection.addView(alertItem);
                }
            }
        }
    }

    /**
     * Callback registered with the advert manager in onCreate; each call re-runs the
     * rewarded-video schedule check.
     */
    private void onVideoAdReady(Boolean hasLoaded) {
        checkVideoAd();
    }

    /**
     * Sets the booster card to one of four looks. It is hidden when the next boost time is -1 or
     * during the early tutorial. It shows a countdown while a boost runs, an Activate button when
     * one is available, and otherwise a countdown to the next boost or a Refresh button once that
     * time has passed. It ends by redrawing the action icon and every plot card.
     */
    private void updateBooster(@NotNull View view) {
        final FarmState farm = CyteTecApplication.getSession().farm;
        if (farm == null) {
            Log.e(LOG_TAG, "updateBooster: Farm is null");
            return;
        }

        // The previous booster countdown is cancelled so only the countdown started below can
        // write to the button text.
        if (boosterTimer != null) {
            boosterTimer.cancel();
            boosterTimer = null;
        }

        View boosterView = view.findViewById(R.id.booster);
        PromoLayoutBinding binding = (PromoLayoutBinding) DataBindingUtil.bind(boosterView);
        binding.iconImage.setImageResource(R.drawable.booster);
        binding.descriptionText.setVisibility(View.GONE);

        if (farm.getNextBoostTime() == -1) {
            binding.rootLayout.setVisibility(View.GONE);
        } else if (Tutorial.isBeforeFirstMarket(getContext())) {
            binding.rootLayout.setVisibility(View.GONE);
        } else {
            binding.rootLayout.setVisibility(View.VISIBLE);

            final Context context = getActivity();

            if (farm.isBoostActive()) {
                binding.buttonBackgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_busy));
                binding.buttonBackgroundLayout.setOnClickListener(null);
                binding.titleText.setText(String.format(
                        getString(R.string.boosting), farm.getBoostSpeed()));
                // Counts down to the boost's end time; the title shows the boost speed in the
                // boosting string.
                boosterTimer = ViewUtils.startCountdown(
                        binding.buttonText, farm.getBoostUntil(), 0L, -5);
            } else if (farm.isBoostAvailable()) {
                binding.buttonBackgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_more_red));
                binding.buttonText.setText(getString(R.string.activate));
                binding.buttonBackgroundLayout.setOnClickListener(view1 -> this.activateBooster(context, view1));
                binding.titleText.setText(R.string.boost_available);
            } else {
                binding.titleText.setText(R.string.boost_next);
                if (farm.getNextBoostTime() > StringUtils.now()) {
                    binding.buttonBackgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_busy));
                    binding.buttonBackgroundLayout.setOnClickListener(null);
                    boosterTimer = ViewUtils.startCountdown(
                            binding.buttonText, farm.getNextBoostTime(), 0L, -5);
                } else {
                    binding.buttonBackgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_more_red));
                    binding.buttonText.setText(R.string.refresh);
                    // Once the next boost time has passed without the farm reporting a boost, the
                    // button reloads the farm to fetch fresh boost data.
                    binding.buttonBackgroundLayout.setOnClickListener(view1 -> reloadFarm(view1));
                }
            }
        }

        // Plot cards are first inflated through this refreshPlots call during onCreateView, so any
        // code that looks cards up by number must run after updateBooster.
        updateActionIcon(view);

        refreshPlots();
    }

    /**
     * Shows at most one action icon, checked in priority order: chicken nest, chests, available
     * boost, egg shop, received cards. If none applies, the icon is hidden. Nothing is drawn
     * during the early tutorial.
     */
    private void updateActionIcon(@NotNull View view) {
       final FarmState farm = CyteTecApplication.getSession().farm;
       if (farm == null) {
           Log.e(LOG_TAG, "updateChicken: Farm is null");
           return;
       }

       if (Tutorial.isBeforeFirstMarket(getContext())) return;

       // stored game-state time lies more than 144 hours ahead of the device clock
       long now = System.currentTimeMillis() / 1000L;
       long gameStateLocalTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(getActivity());
       boolean longLocal = false;
       // Example: a stored game-state time 7 days (604,800 s) ahead gives 168 hours, which is over
       // 144, so longLocal is set and the egg shop icon is offered.
       if (gameStateLocalTime > 0L && gameStateLocalTime > now) {
           long localTimeDiff = gameStateLocalTime - now;
           if ((int) localTimeDiff / 3600 > 144)
               longLocal = true;
       }

       ImageView actionIcon = view.findViewById(R.id.action_icon);
       TextView actionLabel = view.findViewById(R.id.action_label);
       if (farm.hasChicken()) {
           ThemeManager.setChickenImage(actionIcon);
           actionLabel.setText(R.string.label_nest);
           actionIcon.setVisibility(View.VISIBLE);
           final Context context = getActivity();
           actionIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (getActivity().isFinishing()) return;

                   view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                   ThemeManager.playIntro(getActivity());
                   ChickenNestDialog chickenDialog = new ChickenNestDialog();
                   ViewUtils.showDialogSafely(getActivity(), chickenDialog);
               }
           });
           actionIcon.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shaking));
       } else if (farm.getChests() > 0) {
           actionIcon.setImageResource(R.drawable.chest_icon);
           actionLabel.setText(R.string.label_chest);
           actionIcon.setVisibility(View.VISIBLE);
           final Context context = getActivity();
           actionIcon.setOnClickListener(view1 -> this.openChest(context, view1));
           actionIcon.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shaking));
       } else if (farm.isBoostAvailable()) {
           actionIcon.setImageResource(R.drawable.booster);
           actionLabel.setText(R.string.farm_label_booster);
           actionIcon.setVisibility(View.VISIBLE);
           final Context context = getActivity();
           actionIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (getActivity().isFinishing()) return;

                   view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
                   SoundAlerts.playSound(getActivity(), R.raw.boost_open);
                   BoosterDialog activateDialog = new BoosterDialog();
                   ViewUtils.showDialogSafely(getActivity(), activateDialog);
               }
           });
           actionIcon.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shaking));
       } else if ((farm.getLevel() == 1 && CyteTecApplication.getSession().farm.getTotalEggs(getActivity()) < 50)
               || longLocal) {
           actionIcon.setImageResource(R.drawable.egg_silver);
           actionLabel.setText(R.string.binding_tab_eggs);
           actionIcon.setVisibility(View.VISIBLE);
           actionIcon.setOnClickListener(view1 -> this.openShop(view1));
       } else if (Database.CardReceivedStore.getCount() > 0) {
           actionIcon.setImageResource(R.drawable.cards_icon);
           actionLabel.setText(R.string.farm_label_cards);
           actionIcon.setVisibility(View.VISIBLE);
           // The cards icon pulses, and tapping it hides the icon and label and queues pending
           // action 8.
           actionIcon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.heartbeat_slow));
           actionIcon.setOnClickListener(view1 -> dismissCardsIcon(actionIcon, view1));
       } else {
           actionIcon.setVisibility(View.GONE);
       }
       // The label always follows the icon's final visibility, so the hidden branch needs no
       // separate label line.
       actionLabel.setVisibility(actionIcon.getVisibility());
    }

    /**
     * Draws cash and equity, then the new-plot card. The snapshot cash has to be read before
     * snapshotCash replaces it.
     */
    private void updateFarmStats(@NotNull View view) {
        FarmState farm = CyteTecApplication.getSession().farm;
        final TextView summaryText = view.findViewById(R.id.farm_cash);
        TextView titleText = view.findViewById(R.id.farm_equity);
        summaryText.setText(ViewUtils.formatCompactNumber(getActivity(), farm.getCash()));
        titleText.setText(ViewUtils.formatCompactNumber(getActivity(), farm.getSnapshotEquity()));

        // Passes the previous snapshot cash so the card can animate from it to the current value.
        updateNewPlotCard(view, farm, farm.getSnapshotCash());
        farm.snapshotCash();

        // Animates only while resumed and only when equity differs from the snapshot. Values step
        // in hundreds: 12,345 to 20,000 runs 123..200 and shows 12,300..20,000. snapshotEquity
        // is called only when an animation starts.
        if (resumed && farm.getSnapshotEquity() != farm.getEquity()) {
            if (getActivity().isFinishing()) return;

            cashAnimator = ValueAnimator.ofInt(farm.getSnapshotEquity() / 100, farm.getEquity() / 100);
            cashAnimator.setDuration(4000); // milliseconds
            cashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (getActivity() == null || getActivity().isFinishing()) return;

                    titleText.setText(ViewUtils.formatCompactNumber(
                            getActivity(), ((Integer) animator.getAnimatedValue()) * 100
                    ));
                }
            });
            cashAnimator.start();
            farm.snapshotEquity();
        }
    }

    /**
     * Draws cash and equity first, then the upgrade button by level, badge, plot count, total
     * yield, rank, level and league. It starts the game-over countdown when the end is less than 6
     * hours (21,600 s) away and the tutorial is finished. Example: an end 5 hours away starts it,
     * and 7 hours away does not.
     */
    private void updateFarmSummary(@NotNull View summaryView) {
        updateFarmStats(summaryView);

        FarmState farm = CyteTecApplication.getSession().farm;

        // Below level 2 the upgrade button is dimmed and shows the unlock message instead of
        // opening the upgrades screen.
        if (farm.getLevel() < 2) {
            upgradeButton.setAlpha(0.5f);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    EventBus.getDefault().post(new ToastEvent(
                            GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2),
                            0));
                }
            });
        } else {
            upgradeButton.setAlpha(1.0f);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
                    Intent myIntent = new Intent(getActivity(), FarmUpgradesActivity.class);
                    startActivity(myIntent);
                }
            });
        }

        ImageView logoImage = summaryView.findViewById(R.id.player_badge);
        AlertIcons.bindIcon(getActivity(), logoImage, farm.getBadge());

        final TextView plotsText = summaryView.findViewById(R.id.farm_plots);
        final TextView yieldText = summaryView.findViewById(R.id.farm_yield);
        final TextView positionText = summaryView.findViewById(R.id.farm_position);
        plotsText.setText(String.format(Locale.getDefault(), "%d", farm.getPlotCount()));
        yieldText.setText(String.format(Locale.getDefault(), "%d", farm.getTotalYield()));
        positionText.setText(String.format(Locale.getDefault(), "%d", farm.getRank()));

        levelText.setText(String.format(
                getString(R.string.level_X), farm.getLevel()));

        // Example: bonusTicks 100, gameTicks 80 and lastTicks 30 give a maximum of 50 with
        // progress at 30.
        levelProgress.setMax(farm.getLevelNext() - (farm.getLevelPoints() - farm.getLevelRemain()));
        levelProgress.setProgress(farm.getLevelRemain());

        ImageView leagueImage = summaryView.findViewById(R.id.league);
        leagueImage.setImageResource(LeagueInfo.leagueDrawable(farm.getLeague()));
        summaryView.findViewById(R.id.league_box).setOnClickListener(view -> this.openLeaderboard(view));

        // Every FarmStateEvent reaches this check, and startGameOverCountdown cancels and restarts
        // the timer each time, so the countdown is recomputed from the latest end time.
        if (StringUtils.now() + 21600L > farm.getGameEndTime()
                && Tutorial.isFinished(getContext())) {
            // show countdown timer
            startGameOverCountdown(summaryView, farm.getGameEndTime());
        }
    }

    /**
     * Below level 2 the button is dimmed and only explains how to unlock it. From level 2 it opens
     * fast forward and shows the available minutes. No branch here hides the minutes text.
     */
    private void updateFastForward(View view) {
        View fastForwardButton = view.findViewById(R.id.fast_forward_button);
        FarmState farm = CyteTecApplication.getSession().farm;
        if (farm.getLevel() < 2) {
            fastForwardButton.setAlpha(0.5f);
            fastForwardButton.setOnClickListener(view1 -> this.showFastForwardInfo(view1));
        } else {
            fastForwardButton.setAlpha(1.0f);
            final TextView minutesText = view.findViewById(R.id.fast_forward_minutes);
            fastForwardButton.setOnClickListener(view1 -> this.fastForward(farm, view1));

            minutesText.setVisibility(View.VISIBLE);
            minutesText.setText(String.format(
                    Locale.getDefault(), "%d", farm.getFastForwardMinutes()));
        }
    }

    /**
     * The goal card is shown only when the farm has a high score goal. It gives the high score as
     * currency and the reward from the high_score_credits config value.
     */
    private void updateGoal(View view) {
        FarmState farm = CyteTecApplication.getSession().farm;
        View goal = view.findViewById(R.id.goal);
        if (!farm.hasHighScoreGoal()) {
            goal.setVisibility(View.GONE);
            return;
        }

        goal.setVisibility(View.VISIBLE);
        InfoCardBinding infoBinding = (InfoCardBinding) DataBindingUtil.bind(goal);
        infoBinding.title.setText(R.string.goal_high_score);
        infoBinding.description.setText(ViewUtils.formatCurrency(farm.getHighScore()));
        infoBinding.reward.setText(String.valueOf(ConfigValue.getConfigValue("high_score_credits")));
    }

    /**
     * Sets refreshState to 1 and requests the farm, all plots and the stockpile. The spinner stops
     * once the ResponseEvent handler has counted two GET_FARM or GET_PLOTS responses. The upgrade
     * card is redrawn without fetching upgrades.
     */
    @Override
    public void onRefresh() {
        refreshState = 1;
        CyteTecApplication.getSession().requestFarm();
        CyteTecApplication.getSession().requestAllPlots();
        CyteTecApplication.getSession().requestStockpile();
        updateUpgradeCard(getView(), false);
    }

    /***
     * Fragment overrides
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A farm without plots posts sticky ErrorEvent(11) and returns early. notificationManager
        // and videoAdManager then stay null.
        super.onCreate(savedInstanceState);
        FarmState farm = CyteTecApplication.getSession().farm;
        if (!farm.hasPlots()) {
            // there are no plots
            EventBus.getDefault().postSticky(new ErrorEvent(11));
            return;
        }

        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        videoAdManager = CyteTecApplication.getAdvertManager();
        // The advert manager reports back through onVideoAdReady, which drives the video-ad
        // scheduling in checkVideoAd.
        videoAdManager.initialize(getActivity(), this::onVideoAdReady);
    }

    /**
     * Inflates the layout, caches its views and resets per-view state. With no plots it posts
     * sticky ErrorEvent(12) and returns the bare layout without drawing any section. Otherwise it
     * advances the tutorial, draws each section and wires the shortcut buttons.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View farmDummyView = inflater.inflate(R.layout.farm_fragment, container, false);
        resumed = false;
        // A fresh timer map per view; timers from an earlier view are cancelled in onDestroy, not
        // here.
        plotTimers = new HashMap<>();
        avatarView = farmDummyView.findViewById(R.id.farm_avatar);
        plotsSection = farmDummyView.findViewById(R.id.plots_section);
        levelText = farmDummyView.findViewById(R.id.farm_level);
        levelProgress = farmDummyView.findViewById(R.id.level_progress);
        setupLevelDialog(levelText);

        stockpileSection1 = farmDummyView.findViewById(R.id.stockpile_section_1);
        stockpileSection2 = farmDummyView.findViewById(R.id.stockpile_section_2);

        buyNewPlotView = farmDummyView.findViewById(R.id.buy_new_plot);

        managerHoursView = farmDummyView.findViewById(R.id.manager_hours);
        upgradeHoursView = farmDummyView.findViewById(R.id.upgrade_hours);
        managerButton = farmDummyView.findViewById(R.id.button_manager);
        upgradeButton = farmDummyView.findViewById(R.id.button_upgrade);
        actionButtons = farmDummyView.findViewById(R.id.action_buttons);

        swipeRefresh = farmDummyView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.fw_color_orange);
        refreshState = 0;

        farmerJohnView = farmDummyView.findViewById(R.id.farmer_john);

        tutGoalText = farmDummyView.findViewById(R.id.tut_goal);

        cashAnimator = null;
        plotErrorCount = 0;

        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null || plots.isEmpty()) {
            // there are no plots
            Log.e(LOG_TAG , "Drawing farm with no plots. Reloading.");
            EventBus.getDefault().postSticky(new ErrorEvent(12));
            return farmDummyView;
        }

        // Advancing first means updateTutorial below draws the step the tutorial has just reached.
        Tutorial.autoAdvance(getContext());

        alertTimer = null;
        lastTutorialStep = 0;

        // updateFarmSummary runs first and draws the figures through updateFarmStats.
        // updateBooster must come before anything that looks plot cards up by number, because its
        // refreshPlots call inflates them.
        updateFarmHeader(farmDummyView);
        updateFarmSummary(farmDummyView);
        updateFactorAndManager(farmDummyView);
        updateAlerts(farmDummyView);
        updateStockpile(farmDummyView);
        updateBooster(farmDummyView);
        updateTutorial(farmDummyView);
        updateUpgradeCard(farmDummyView, true);
        updateGoal(farmDummyView);

        updateMutedIcon(farmDummyView);

        updateFastForward(farmDummyView);

        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));

                if (Tutorial.isBeforeFirstMarket(getActivity())) {
                    EventBus.getDefault().post(new ToastEvent(
                            getString(R.string.tutorial_disabled),
                            0));
                    return;
                }

                Intent myIntent = new Intent(getContext(), ManagerActivity.class);
                startActivity(myIntent);
            }
        });

        farmDummyView.findViewById(R.id.farm_avatar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(myIntent);
                    }
                });

        farmDummyView.findViewById(R.id.total_equity).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(getActivity(), FinancesActivity.class);
                        startActivity(myIntent);
                    }
                });

        farmDummyView.findViewById(R.id.shortcut_report).setOnClickListener(view -> this.openFinances(view));
        farmDummyView.findViewById(R.id.shortcut_calculator).setOnClickListener(view -> this.openCalculator(view));
        farmDummyView.findViewById(R.id.shortcut_progress).setOnClickListener(view -> this.openProgress(view));
        farmDummyView.findViewById(R.id.shortcut_challenges).setOnClickListener(view -> this.openChallenges(view));
        View notificationsButton = farmDummyView.findViewById(R.id.shortcut_notifications);
        notificationsButton.setOnClickListener(view -> this.openNotifications(view));
        // Long-pressing the notifications shortcut toggles sound instead of opening notifications.
        notificationsButton.setOnLongClickListener(view -> this.onMuteLongClick(farmDummyView, view));
        farmDummyView.findViewById(R.id.shortcut_help).setOnClickListener(view -> this.openHelp(view));
        // A battle config value above 1 takes precedence over a tournament value above 0. Both use
        // the same special-event button, which otherwise stays as the layout defines it.
        if (ConfigValue.getConfigValue("battle") > 1L) {
            View battleView = farmDummyView.findViewById(R.id.button_special_event);
            battleView.setVisibility(View.VISIBLE);
            battleView.setOnClickListener(view -> this.openSpecialEvent(view));
        } else if (ConfigValue.getConfigValue("tournament") > 0L) {
            View tournamentView = farmDummyView.findViewById(R.id.button_special_event);
            tournamentView.setVisibility(View.VISIBLE);
            ImageView tourImage = farmDummyView.findViewById(R.id.special_image);
            tourImage.setImageResource(R.drawable.tournament_icon);
            TextView tourText = farmDummyView.findViewById(R.id.special_text);
            tourText.setText(R.string.tournament);
            tournamentView.setOnClickListener(view -> this.openTournament(view));
        }

        if (ThemeManager.isThemed()) {
            farmDummyView.findViewById(R.id.theme_gap).setVisibility(View.VISIBLE);
        }

        return farmDummyView;
    }

    /**
     * Cancels every countdown, the alert timer and the video-ad handler so none fires against a
     * destroyed fragment. gameOverHandler is handled in onPause, which runs before this.
     */
    @Override
    public void onDestroy() {
        cancelPlotTimers();

        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);

        if (alertTimer != null) {
            alertTimer.cancel();
            alertTimer.purge();
            alertTimer = null;
        }

        if (boosterTimer != null) {
            boosterTimer.cancel();
            boosterTimer = null;
        }

        if (upgradeTimer != null) {
            upgradeTimer.cancel();
            upgradeTimer = null;
        }

        if (gameOverTimer != null) {
            gameOverTimer.cancel();
            gameOverTimer = null;
        }

        if (videoAdHandler != null) {
            videoAdHandler.removeCallbacksAndMessages(null);
            videoAdHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Plot number 1 maps to child 0. A number outside the child range returns null, which the
     * callers log or skip.
     */
    private View getPlotView(int plotNumber) {
        return plotsSection.getChildAt(plotNumber - 1);
    }

    /**
     * The level label opens the level dialog, unless the activity is finishing.
     */
    private void setupLevelDialog(View levelSection) {
        levelSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().isFinishing()) return;

                LevelDialogFragment levelDialog = new LevelDialogFragment();
                ViewUtils.showDialogSafely(getActivity(), levelDialog);
            }
        });
    }

    @Override
    public void onPause() {
        // Unregistering stops events while paused. Sticky events posted in the meantime are
        // delivered by registerSticky in onResume.
        EventBus.getDefault().unregister(this);
        resumed = false;

        if (alertTimer != null) {
            alertTimer.cancel();
            alertTimer.purge();
            alertTimer = null;
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }

        if (cashAnimator != null) {
            cashAnimator.cancel();
            cashAnimator.removeAllUpdateListeners();
            cashAnimator = null;
        }

        // A game-over request still waiting on the handler is sent immediately, because removing
        // its callbacks would otherwise drop it.
        if (gameOverHandler != null) {
            gameOverHandler.removeCallbacksAndMessages(null);
            gameOverHandler = null;

            RestClient.getInstance().send(
                    new GetGameStateRequest(false));
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky delivers the latest sticky event of each subscribed type straight away,
        // so updates missed while paused are applied now.
        EventBus.getDefault().registerSticky(this);
        resumed = true;

        // Rebinds every card and requests plots whose state no longer fits the deadline. With no
        // plots it posts sticky ErrorEvent(13).
        updatePlotStates(true);

        if (notificationManager != null) {
            // Clears a fixed set of posted notifications by id when the screen returns; it is
            // skipped when onCreate returned early.
            notificationManager.cancel(8);
            notificationManager.cancel(1);
            notificationManager.cancel(2);
            notificationManager.cancel(3);
            notificationManager.cancel(4);
            notificationManager.cancel(7);
            notificationManager.cancel(14);
            notificationManager.cancel(21);
            notificationManager.cancel(23);
            notificationManager.cancel(26);
        }

        startAlertTimer();
        updateFarmStats(getView());

        EventBus.getDefault().removeStickyEvent(ChatUpdatedEvent.class);
    }

    /***
     * Event receivers
     */

    public void onEventMainThread(PlotSelectedEvent event) {
        int requestId;

        requestId = CyteTecApplication.getSession().updatedPlotIds.takeId();
        while (requestId >= 0) {
            Plot trackedPlot = CyteTecApplication.getSession().farm.findPlot(requestId);
            if (trackedPlot != null) {
                View plotItem = getPlotView(trackedPlot.getPlotNumber());
                bindPlotItem(trackedPlot, plotItem);
            }

            updateTutorial(getView());
            requestId = CyteTecApplication.getSession().updatedPlotIds.takeId();
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Updates only each card's spinner from the plot's alerted flag, without a full rebind.
     * Missing cards are logged.
     */
    public void onEventMainThread(PlotsRefreshedEvent event) {

        List<Plot> plots = CyteTecApplication.getSession().farm.getPlots();
        if (plots == null) {
            EventBus.getDefault().removeStickyEvent(event);
            return;
        }

        for (int i = 0; i < plots.size(); i++) {
            Plot plot = plots.get(i);
            View plotItem = getPlotView(plot.getPlotNumber());
            if (plotItem == null) {
                Log.e(LOG_TAG, "View not found (UpdatePlotSpinnersEvent)");
            } else {
                View progressImage = plotItem.findViewById(R.id.plot_item_progress);

                if (plot.isAlerted()) {
                    progressImage.setVisibility(View.VISIBLE);
                } else {
                    progressImage.setVisibility(View.GONE);
                }
            }
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Passing null makes updateAlertsForPlots read the session's plots itself.
     */
    public void onEventMainThread(PlotChangedEvent event) {
        updateAlertsForPlots(null);
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(CardUsedEvent event) {
        updateActionIcon(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A trade window change redraws the booster, which also redraws the action icon and all plot
     * cards, and then the tutorial.
     */
    public void onEventMainThread(TradeWindowEvent event) {
        updateBooster(getView());
        updateTutorial(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(MarketRefreshEvent event) {
        updateTutorial(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Farm data changes redraw the summary, license box, booster, which also redraws the plot
     * cards, and fast forward.
     */
    public void onEventMainThread(FarmStateEvent event) {
        updateFarmSummary(getView());
        updateFactorAndManager(getView());
        updateBooster(getView());
        updateFastForward(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(FreeEggsEvent event) {
        updateActionIcon(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(FarmChangedEvent event) {
        updateStockpile(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A balance change redraws cash, equity and the new-plot card, plus the high score goal.
     */
    public void onEventMainThread(BalanceChangedEvent event) {
        updateFarmStats(getView());
        updateGoal(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * When the manager expires, the plot cards are redrawn, along with the tutorial and fast
     * forward.
     */
    public void onEventMainThread(ManagerExpiredEvent event) {
        refreshPlots();
        updateTutorial(getView());
        updateFastForward(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(AlertEvent event) {
        updateAlerts(getView());
        updateFactorAndManager(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(FarmUpgradeEvent event) {
        updateFactorAndManager(getView());
        updateUpgradeCard(getView(), false);

        updateMutedIcon(getView());

        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ProfileUpdatedEvent event) {
        updateFarmHeader(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(FastForwardEvent event) {
        updateFastForward(getView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Only a successful cash update redraws the plot cards; the sticky event is removed either
     * way.
     */
    public void onEventMainThread(CashUpdateEvent event) {
        if (event.isSuccess())
            refreshPlots();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * UPDATE_PLOT failures with status 412 re-request that plot. GET_FARM and GET_PLOTS responses
     * both advance a running pull-to-refresh, and GET_PLOTS also updates plotErrorCount.
     * GET_GAME_STATE cancels a pending game-over request. Example: after onRefresh, a GET_FARM
     * response moves refreshState to 2, then a GET_PLOTS response resets it to 0, stops the
     * spinner and plays the refresh sound.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.UPDATE_PLOT) { // Update plot
            if (!event.isSuccess() && event.getStatusCode() == 412) {
                // The cast holds because only plot update requests produce the UPDATE_PLOT action;
                // the failed plot is fetched again.
                int plotId = ((UpdatePlotRequest) event.getRequest()).getPlotId();
                CyteTecApplication.getSession().requestPlots(plotId);
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.UPDATE_PLOTS) { // Update plots
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_PLOT) {
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM) { // get farm
            // Responses that arrive while no refresh is running leave refreshState at 0.
            if (refreshState == 1) {
                refreshState++;
            } else if (refreshState == 2) {
                refreshState = 0;
                swipeRefresh.setRefreshing(false);
                SoundAlerts.playSound(getActivity(), R.raw.refresh);
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_PLOTS) { // get plots
            // Any success resets the count, so only consecutive failures reach the limit of 3 used
            // in bindPlotItem.
            if (event.isSuccess()) {
                plotErrorCount = 0;
            } else {
                plotErrorCount += 1;
            }

            if (refreshState == 1) {
                refreshState++;
            } else if (refreshState == 2) {
                refreshState = 0;
                swipeRefresh.setRefreshing(false);
                SoundAlerts.playSound(getActivity(), R.raw.refresh);
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.USE_CARD) {
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_GAME_STATE) {
            EventBus.getDefault().removeStickyEvent(event);

            if (gameOverHandler != null) {
                gameOverHandler.removeCallbacksAndMessages(null);
                gameOverHandler = null;
            }
        } else if (event.getAction() == RequestAction.TRIGGER_EVENT) {
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.LOG_MESSAGE) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Target of the delayed post scheduled in checkVideoAd.
     */
    private void cacheVideoAd() {
        videoAdManager.cacheRewardedVideo(getActivity());
    }

    /**
     * Creates the fragment without arguments; all its data comes from the session when the view is
     * built.
     */
    public static FarmFragment newInstance() {
        return new FarmFragment();
    }
}
