/*
 * Sells one trade slot and shows the result. onCreate looks up the slot from the EXTRA_TRADE_ID
 * extra, finds its crop and fills the header. startSale reads the farm's equity and sends a
 * TradeSellRequest through RestClient. The answer arrives as a ResponseEvent. On success,
 * showSaleResult fills cost, income, profit and percentage, and animators count cash, trading
 * balance and both ranks to their new values. showChallenges then draws the ranking before and
 * after the sale. The buy-plot button and goal box read the shared session FarmState, and a later
 * CashUpdateEvent animates cash down by the plot cost saved at click time.
 */
package za.co.callevik.cytetec.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import events.CashUpdateEvent;
import events.ResponseEvent;

import app.api.GetMarketRequest;
import app.api.TradeSellRequest;
import app.api.TradeSellResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.databinding.InfoCardBinding;

import app.farm.model.Challenge;
import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.farm.model.Slot;

import app.cytetec.CropPlot;
import app.cytetec.FarmState;

import app.realm.migrations.AppPrefs;

import app.ui.PlotPurchaseDialog;
import app.ui.ViewUtils;

import sound.SoundAlerts;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class SellTradeActivity extends BaseEventActivity {
    private ProgressDialog progressDialog;
    private CountDownTimer countDownTimer;
    private View soldSuccessView;
    private View soldFailureView;
    private TextView cashBalanceView;
    private TextView tradeBalanceView;
    private TextView rankOldView;
    private TextView rankNewView;
    private TextView leagueRankOldView;
    private TextView leagueRankNewView;
    /**
     * Farm equity read in startSale just before the request goes out, and kept across recreation;
     * showChallenges ranks the player with it as the before-sale score.
     */
    private int sellStartTons;
    /**
     * Farm equity read once a successful TRADE_SELL answer arrives, and used by showChallenges as
     * the after-sale score.
     */
    private int sellEndTons;
    /**
     * Cash when the result is shown; the plot purchase animation counts down from it and then
     * resets it to the session cash.
     */
    private int cashBefore;
    /**
     * Next plot cost captured when the buy-plot button is clicked, so the later CashUpdateEvent
     * animates cash down by the cost as it was at click time.
     */
    private int plotCost;
    private ImageView leagueIcon;

    private int tradeId;
    private int cropId;
    private Slot slot;
    private CropPlot crop;

    private void pulse(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
    }

    /**
     * Counts a currency label from startValue to endValue over 3 seconds after a 250 ms delay,
     * formatting each frame with ViewUtils.formatCurrency; with pulse set, a pulse animation plays
     * once the count ends.
     */
    private void animateCash(final TextView view, int startValue, int endValue, final boolean pulse) {
        ValueAnimator cashAnimator = new ValueAnimator();
        cashAnimator.setObjectValues(startValue, endValue);
        cashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                view.setText(ViewUtils.formatCurrency(value));
            }
        });
        // Object values have no default evaluator, so this one interpolates linearly and rounds to
        // a whole amount; from 100 to 200 at fraction 0.5 it gives 150.
        cashAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        cashAnimator.setStartDelay(250);
        cashAnimator.setDuration(3000);
        if (pulse) cashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pulse(view);
            }
        });
        cashAnimator.start();
    }

    /**
     * Counts the same way as animateCash but prints a plain locale-formatted integer and always
     * pulses at the end; a rank going from 12 to 9 passes through 11 and 10 over the 3 seconds.
     */
    private void animateRank(final TextView view, int startValue, int endValue) {
        ValueAnimator cashAnimator = new ValueAnimator();
        cashAnimator.setObjectValues(startValue, endValue);
        cashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                view.setText(String.format(Locale.getDefault(), "%d", value));
            }
        });
        cashAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        cashAnimator.setStartDelay(250);
        cashAnimator.setDuration(3000);
        cashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pulse(view);
            }
        });
        cashAnimator.start();
    }

    private void onCancelClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        finish();
    }

    /**
     * The sell button calls startSale again, which serves as a retry after a failed sale.
     */
    private void onSellClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        startSale();
    }

    private void onDoneClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        finish();
    }

    /**
     * Orders challengers by score, highest first, so 900 sorts before 400. The score is the
     * challenger's equity, unless that is zero; then it comes from
     * SellCropActivity.decodeScoreDifference of the challenger's user id and ref code.
     */
    private static int compareChallengesBefore(Challenge p1, Challenge p2) {
        int v1 = p1.getChallenger().getEquity() == 0 ? SellCropActivity.decodeScoreDifference(p1.getChallenger().getUserId(), p1.getChallenger().getRefCode()) : p1.getChallenger().getEquity();
        int v2 = p2.getChallenger().getEquity() == 0 ? SellCropActivity.decodeScoreDifference(p2.getChallenger().getUserId(), p2.getChallenger().getRefCode()) : p2.getChallenger().getEquity();
        return Integer.compare(v2, v1);
    }

    /**
     * Same ordering as compareChallengesBefore, applied to the after-sale list.
     */
    private static int compareChallengesAfter(Challenge p1, Challenge p2) {
        int v1 = p1.getChallenger().getEquity() == 0 ? SellCropActivity.decodeScoreDifference(p1.getChallenger().getUserId(), p1.getChallenger().getRefCode()) : p1.getChallenger().getEquity();
        int v2 = p2.getChallenger().getEquity() == 0 ? SellCropActivity.decodeScoreDifference(p2.getChallenger().getUserId(), p2.getChallenger().getRefCode()) : p2.getChallenger().getEquity();
        return Integer.compare(v2, v1);
    }

    /**
     * onSaveInstanceState reads the failure view's visibility, so a failure shown here is shown
     * again after recreation.
     */
    private void showSaleFailed() {
        soldFailureView.setVisibility(View.VISIBLE);
        soldSuccessView.setVisibility(View.GONE);
    }

    /**
     * As the TRADE_SELL handler passes them, rank and rankNew are the league ranks before and
     * after the sale, and previousRank and rankAfter the global ones; eprofit moves cash and
     * tprofit moves the trading balance.
     */
    private void showSaleResult(int income, int eprofit, int tprofit, int rank, int rankNew, int previousRank, int rankAfter) {
        soldSuccessView.setVisibility(View.VISIBLE);
        soldFailureView.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.cost)).setText(ViewUtils.formatCurrency(slot.getPrice()));
        ((TextView) findViewById(R.id.income)).setText(ViewUtils.formatCurrency(income));
        final TextView profitView = (TextView) findViewById(R.id.profit);
        TextView profitHeadingView = (TextView) findViewById(R.id.profit_heading);
        profitView.setText(ViewUtils.formatCurrency(tprofit));
        // A negative tprofit switches heading and colour to loss; a zero profit counts as profit.
        if (tprofit < 0) {
            profitHeadingView.setText(R.string.trade_loss);
            profitView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
        } else {
            profitHeadingView.setText(R.string.trade_profit);
            profitView.setTextColor(ContextCompat.getColor(this, R.color.fw_new_green));
        }

        FarmState farmState = CyteTecApplication.getSession().farm;

        // Stored so a later plot purchase can animate from it. Both balances start at their values
        // less the profit and are animated up to the session values at the end of this method.
        cashBefore = farmState.getCash();
        cashBalanceView.setText(ViewUtils.formatCurrency(farmState.getCash() - eprofit));
        tradeBalanceView.setText(ViewUtils.formatCurrency(farmState.getTrading() - tprofit));

        updateNewPlotButton();

        // Old and new rank labels start equal; only the new labels are animated toward the
        // after-sale ranks below.
        leagueRankOldView.setText(String.format(Locale.getDefault(), "%d", rank));
        leagueRankNewView.setText(String.format(Locale.getDefault(), "%d", rank));

        rankOldView.setText(String.format(Locale.getDefault(), "%d", previousRank));
        rankNewView.setText(String.format(Locale.getDefault(), "%d", previousRank));

        // A lower number is a better rank, and the first matching case wins. Moving from 15 to 8
        // gives the top 10 message, while 30 to 25 crosses no threshold and reports a move of 5
        // places.
        if (rankAfter < previousRank) { // moved up
            TextView progressMessageView = (TextView) findViewById(R.id.progress_message);
            String message;
            if (rankAfter == 1) message = getString(R.string.progress_first);
            else if (rankAfter == 2) message = getString(R.string.progress_second);
            else if (rankAfter == 3) message = getString(R.string.progress_third);
            else if (previousRank > 10 && rankAfter <= 10)
                message = getString(R.string.progress_top_10);
            else if (previousRank > 20 && rankAfter <= 20)
                message = getString(R.string.progress_top_20);
            else if (previousRank > 50 && rankAfter <= 50)
                message = getString(R.string.progress_top_50);
            else if (previousRank > 100 && rankAfter <= 100)
                message = getString(R.string.progress_top_100);
            else
                message = String.format(getString(R.string.progress_moved_up), (previousRank - rankAfter));
            progressMessageView.setVisibility(View.VISIBLE);
            progressMessageView.setText(message);
        }

        // Return on the slot price in percent: income 1200 on a price of 1000 gives (1.2 - 1) *
        // 100 = 20, shown as +20.0% in the profit branch.
        float percentage = ((float) income / (float) slot.getPrice() - 1.0f) * 100.f;

        TextView percentageView = (TextView) findViewById(R.id.percentage);
        TextView percentageDescView = (TextView) findViewById(R.id.percentage_desc);
        TextView smileView = (TextView) findViewById(R.id.smile);
        // The branch follows tprofit, not percentage. The + prefix is written only for a profit,
        // while a loss relies on the formatted value carrying its own minus sign.
        if (tprofit < 0) {
            percentageView.setText(String.format(Locale.getDefault(), "%.1f%%", percentage));
            percentageView.setTextColor(ContextCompat.getColor(this, R.color.fw_market_neg));
            percentageDescView.setText(R.string.trade_loss);
            smileView.setText(String.format("%s", new String(Character.toChars(0x1F648)))); //Unicode for see-no-evil monkey emoji
        } else {
            percentageView.setText(String.format(Locale.getDefault(), "+%.1f%%", percentage));
            percentageView.setTextColor(ContextCompat.getColor(this, R.color.fw_market_pos));
            percentageDescView.setText(R.string.trade_profit);
            smileView.setText(String.format("%s", new String(Character.toChars(0x1F604)))); //Unicode for smile emoji
        }

        updateGoalBox();
        // The limit notice appears once the trading balance reaches the configured trading_limit;
        // equality already counts as reached.
        if (farmState.getTrading() >= ConfigValue.getConfigValue("trading_limit")) {
            findViewById(R.id.limit_reached).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.limits_desc)).setText(String.format("%s %s", getString(R.string.trade_limit_reached), getString(R.string.trade_limit_over)));
        }
        // Cash pulses at the end of its count, the trading balance does not.
        animateCash(cashBalanceView, farmState.getCash() - eprofit, farmState.getCash(), true);
        animateCash(tradeBalanceView, farmState.getTrading() - tprofit, farmState.getTrading(), false);

        // Global rank animates from previousRank to rankAfter, league rank from rank to rankNew.
        animateRank(rankNewView, previousRank, rankAfter);
        animateRank(leagueRankNewView, rank, rankNew);

        SoundAlerts.playSound(this, R.raw.trade_sale);
    }

    /**
     * Shows a progress dialog until the TRADE_SELL answer dismisses it. Equity is read before
     * sending so the before-sale ranking uses the pre-sale score.
     */
    private void startSale() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.busy_selling_trade), true);
        sellStartTons = CyteTecApplication.getSession().farm.getEquity();

        RestClient.getInstance().send(new TradeSellRequest(tradeId));
    }

    /**
     * Draws the league tables before and after the sale. Each copy of the challengers gets one
     * extra entry for the player, built from the session farm with the start or end tons, and both
     * copies are sorted by score. Nothing is drawn when the list is null or empty.
     */
    private void showChallenges(final List<Challenge> challenges) {
        if (challenges == null || challenges.size() == 0) return;

        int userId = AppPrefs.UserId.getUserId(this);
        String playerId = CyteTecApplication.getSession().farm.getName();
        String farmTitle = CyteTecApplication.getSession().farm.getPicture();
        int bonusCap = CyteTecApplication.getSession().farm.getBadge();
        LeagueInfo leagueInfoBefore = new LeagueInfo(userId, playerId, farmTitle, sellStartTons, true, bonusCap);
        LeagueInfo leagueInfoAfter = new LeagueInfo(userId, playerId, farmTitle, sellEndTons, true, bonusCap);

        List<Challenge> challengesBefore = new ArrayList<>(challenges);
        // apply ranking before the sale
        challengesBefore.add(new Challenge(0, 0, 0, (long) 0, 0, leagueInfoBefore, null));
        Collections.sort(challengesBefore, (p1, p2) -> compareChallengesBefore(p1, p2));

        List<Challenge> challengesAfter = new ArrayList<>(challenges);
        // apply the ranking after the sale
        challengesAfter.add(new Challenge(0, 0, 0, (long) 0, 0, leagueInfoAfter, null));
        Collections.sort(challengesAfter, (p1, p2) -> compareChallengesAfter(p1, p2));

        View challengesBox = findViewById(R.id.challenges_box);
        challengesBox.setVisibility(View.VISIBLE);

        LinearLayout challengesBeforeLayout = (LinearLayout) findViewById(R.id.challenges_before);
        // Both lists hold challenges.size() + 1 entries, so index i is valid in each. A row whose
        // user differs between the lists at the same index has moved. If the player is at index 3
        // before and 2 after, rows 2 and 3 fade out on the left and fade in on the right.
        for (int i = 0; i < challengesBefore.size(); i++) {
            Challenge challenge = challengesBefore.get(i);
            View view = SellCropActivity.addChallengeView(this, challenge, challengesBeforeLayout, false, userId, sellStartTons, sellEndTons);
            if (challenge.getChallenger().getUserId() != challengesAfter.get(i).getChallenger().getUserId()) {
                ViewUtils.fadeOut(view, 2000, 2000);
            }
        }

        LinearLayout challengesAfterLayout = (LinearLayout) findViewById(R.id.challenges_after);
        for (int i = 0; i < challengesAfter.size(); i++) {
            Challenge challenge = challengesAfter.get(i);
            View view = SellCropActivity.addChallengeView(this, challenge, challengesAfterLayout, true, userId, sellStartTons, sellEndTons);
            if (challenge.getChallenger().getUserId() != challengesBefore.get(i).getChallenger().getUserId()) {
                ViewUtils.fadeIn(view, 2000, 2000);
            }
        }
    }

    /**
     * Update new plot button, returns true if user's cash is enough to buy another plot
     */
    private boolean updateNewPlotButton() {
        final FarmState farmState = CyteTecApplication.getSession().farm;
        final View newPlotButton = findViewById(R.id.new_plot_button);
        final View newPlotButtonBorder = findViewById(R.id.new_plot_button_border);
        final ImageView newPlotImage = (ImageView) findViewById(R.id.new_plot_image);
        final TextView newPlotShort = (TextView) findViewById(R.id.new_plot_short);
        // The button is always shown: green with a heartbeat when cash covers the next plot cost,
        // otherwise red with the shortfall.
        newPlotButton.setVisibility(View.VISIBLE);
        // Equal amounts count as affordable. With cash 3200 and a next plot cost of 5000, the red
        // branch shows a shortfall of 1800 in compact form.
        if (farmState.getCash() >= farmState.getNextPlotCost()) {
            newPlotButtonBorder.setBackgroundResource(R.drawable.button_border_green);
            newPlotImage.setImageResource(R.drawable.buy_plot_pos);
            newPlotShort.setVisibility(View.GONE);
            final FragmentActivity activity = this;
            newPlotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Keeps the purchase dialog from opening on an activity that is already
                    // finishing.
                    if (isFinishing()) return;
                    view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                    // Captured here because onEventMainThread(CashUpdateEvent) animates cash down
                    // by this amount after the purchase.
                    plotCost = farmState.getNextPlotCost();
                    PlotPurchaseDialog dialog = new PlotPurchaseDialog();
                    ViewUtils.showDialogSafely(activity, dialog);
                }
            });
            newPlotButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat_min));
            return true;
        } else {
            newPlotButtonBorder.setBackgroundResource(R.drawable.button_border_red);
            newPlotImage.setImageResource(R.drawable.buy_plot_neg);
            newPlotShort.setVisibility(View.VISIBLE);
            newPlotShort.setText(String.format(getString(R.string.plot_cash_short), ViewUtils.formatCompactNumber(this, farmState.getNextPlotCost() - farmState.getCash())));
            final FragmentActivity activity = this;
            newPlotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.showSnackbar(activity, getString(R.string.cannot_buy_plot), 0);
                }
            });
        }
        return false;
    }

    private void updateGoalBox() {
        FarmState farmState = CyteTecApplication.getSession().farm;

        View goal = findViewById(R.id.goal);
        // The goal view keeps its layout visibility unless there is a high score goal within
        // 10,000,000. A high score of 12,000,000 with equity 1,500,000 leaves a gap of 10,500,000,
        // so nothing is shown.
        if (!farmState.hasHighScoreGoal()) return;
        if ((farmState.getHighScore() - farmState.getEquity()) > 10000000) return;

        goal.setVisibility(View.VISIBLE);
        // Binds the card at runtime, then fills its title, the amount still to go and the
        // high_score_credits reward.
        InfoCardBinding bindings = (InfoCardBinding) DataBindingUtil.bind(goal);
        bindings.title.setText(R.string.goal_high_score);
        bindings.description.setText(String.format("%s %s", ViewUtils.formatCurrency(farmState.getHighScore() - farmState.getEquity()), getString(R.string.to_go)));
        bindings.reward.setText(String.valueOf(ConfigValue.getConfigValue("high_score_credits")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_trade_activity);

        // A missing extra gives 0. When no slot or no crop is found, the market is requested again
        // and the screen closes before any view is filled.
        tradeId = getIntent().getIntExtra("EXTRA_TRADE_ID", 0);
        slot = Slot.findBySlotId(tradeId);
        if (slot == null) {
            RestClient.getInstance().send(new GetMarketRequest());
            finish();
            return;
        }

        cropId = slot.getCropId();
        crop = CyteTecApplication.getSession().cropManager.getCrop(cropId);
        if (crop == null) {
            RestClient.getInstance().send(new GetMarketRequest());
            finish();
            return;
        }

        ((ImageView) findViewById(R.id.crop_image)).setImageResource(CropPlot.getCropIcon(crop.getCropType()));
        findViewById(R.id.crop_circle).setBackgroundResource(CropPlot.getPlotStateIcon(cropId));
        ((TextView) findViewById(R.id.crop_name)).setText(CropPlot.getCropName(this, crop.getCropType()));
        ((TextView) findViewById(R.id.crop_tons)).setText(String.format(getString(R.string.crop_tons), slot.getTons()));

        cashBalanceView = (TextView) findViewById(R.id.cash_balance);
        tradeBalanceView = (TextView) findViewById(R.id.trade_balance);

        rankNewView = (TextView) findViewById(R.id.rank_new);
        rankOldView = (TextView) findViewById(R.id.rank_old);
        leagueRankNewView = (TextView) findViewById(R.id.league_rank_new);
        leagueRankOldView = (TextView) findViewById(R.id.league_rank_old);

        soldSuccessView = findViewById(R.id.sold_success);
        soldFailureView = findViewById(R.id.sold_failure);

        leagueIcon = (ImageView) findViewById(R.id.league_icon);
        FarmState farmState = CyteTecApplication.getSession().farm;
        leagueIcon.setImageResource(LeagueInfo.leagueDrawable(farmState.getLeague()));

        Button closeButton = (Button) findViewById(R.id.button_cancel);
        closeButton.setOnClickListener(view -> onCancelClick(view));
        Button sellButton = (Button) findViewById(R.id.button_sell);
        sellButton.setOnClickListener(view -> onSellClick(view));
        Button doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setOnClickListener(view -> onDoneClick(view));

        // The sale starts at once on first creation only; the sell button calls startSale again, for a retry.
        // A recreated screen gets the answer still on its way as the sticky TRADE_SELL event, and
        // shows again a failure it had shown.
        if (savedInstanceState == null) {
            startSale();
        } else {
            sellStartTons = savedInstanceState.getInt("sellStartTons");
            if (savedInstanceState.getBoolean("saleFailed")) showSaleFailed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // sellStartTons is saved so a result delivered after recreation still ranks the player
        // against the pre-sale score.
        outState.putInt("sellStartTons", sellStartTons);
        outState.putBoolean("saleFailed", soldFailureView.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity when it is destroyed
        // mid-request.
        if (progressDialog != null) progressDialog.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread after a plot purchase. On success, cash animates
     * from cashBefore down by plotCost, so 8000 with a cost of 5000 counts to 3000. cashBefore
     * then takes the session cash and the button is re-evaluated. The sticky event is removed
     * either way so it is not delivered again.
     */
    public void onEventMainThread(CashUpdateEvent cashUpdateEvent) {
        if (cashUpdateEvent.isSuccess()) {
            animateCash(cashBalanceView, cashBefore, cashBefore - plotCost, true);
            cashBefore = CyteTecApplication.getSession().farm.getCash();
            updateNewPlotButton();
        }
        EventBus.getDefault().removeStickyEvent(cashUpdateEvent);
    }

    /**
     * sellEndTons must be read before showChallenges, which ranks the player with it. GET_FARM
     * answers only re-evaluate the buy-plot button. Other actions are left alone, their sticky
     * copies included.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.TRADE_SELL) {
            if (progressDialog != null) progressDialog.dismiss();
            if (event.isSuccess()) {
                sellEndTons = CyteTecApplication.getSession().farm.getEquity();
                TradeSellResponse response = (TradeSellResponse) event.getResponse();
                showSaleResult(response.getIncome(), response.getEprofit(), response.getTprofit(), response.getPrevRank(), response.getRank(),
                        response.getPrevRankGlobal(), response.getRankGlobal());
                showChallenges(response.getChallenges());
            } else showSaleFailed();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM) {
            updateNewPlotButton();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
