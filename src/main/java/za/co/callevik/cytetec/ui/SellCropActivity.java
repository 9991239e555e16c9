/*
 * Runs a crop sale as soon as the screen opens and then shows its outcome. startSale records the
 * farm's equity, shows a blocking progress dialog and sends the sell request. The SELL_CROPS
 * response event either shows the failure panel or fills the result panel: price, profit, rewards,
 * rank changes, tips, the plot-purchase button and the goal banner, with counters animated up to
 * their new values. The response's challenge list is then shown twice, ranked with the player's
 * equity from before and after the sale. Cash and farm events later refresh the plot button, using
 * the plot cost stored when it was tapped.
 */
package za.co.callevik.cytetec.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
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

import sound.SoundAlerts;

import app.api.GetMarketRequest;
import app.api.SellCropsRequest;
import app.api.SellCropsRequest2;
import app.databinding.InfoCardBinding;
import app.databinding.StockCardLayoutBinding;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.AlertIcons;
import app.farm.model.Challenge;
import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.farm.model.Tutorial;
import app.cytetec.CropPlot;
import app.cytetec.FarmState;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.ui.PlotPurchaseDialog;
import app.ui.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Activity to manage the process to sell crops
 */

public class SellCropActivity extends BaseEventActivity {
    /**
     * Crop to sell, read from the launching intent in onCreate and sent unchanged by every
     * startSale call.
     */
    private int cropId;
    private int cropQuantity;
    /**
     * Passed through to SellCropsRequest; in onCreate a nonzero value lets a zero quantity through
     * the validity check.
     */
    private int saleType;
    private TextView soldCashView;
    private View soldSuccessView;
    private View soldFailureView;
    private ImageView leagueIconView;
    private TextView rankOldView;
    private TextView rankNewView;
    private TextView leagueRankOldView;
    private TextView leagueRankNewView;
    private ProgressDialog progressDialog;
    /**
     * Cash as read when the sale result arrives; the sold-cash animation counts up to it, and the
     * CashUpdateEvent handler re-reads it after a plot purchase.
     */
    private int currentCash;
    /**
     * Cost of the next plot, stored when the buy button is tapped; the CashUpdateEvent handler
     * subtracts it from the shown cash.
     */
    private int cashBeforePlotBuy;
    private View farmerJohnView;
    private TextView actionButton;
    private CountDownTimer countDownTimer;
    private ValueAnimator cashAnimator;
    /**
     * Equity read just before the sell request is sent, kept across recreation through the saved
     * state, and used as the player's score in the "before" challenge ranking.
     */
    private int salesTotalBefore;
    /**
     * Equity read when a successful sale response arrives, used as the player's score in the
     * "after" ranking.
     */
    private int salesTotalAfter;

    private void pulseView(View view) {
        // Plays the pulse animation once on the view; used to mark the end of each counter
        // animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        view.startAnimation(animation);
    }

    /**
     * Counts soldCashView from start to finalCash, formatted as currency, over three seconds after
     * a 250 ms delay, then pulses it.
     */
    private void animateSoldCash(int start, int finalCash) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(start, finalCash);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                soldCashView.setText(ViewUtils.formatCurrency(value));
            }
        });

        // Linear integer interpolation: for 3800 to 5000 at fraction 0.5 it gives 3800 + 1200 *
        // 0.5 = 4400. It also works when the end is lower, so the same animation can count cash
        // down.
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });

        valueAnimator.setStartDelay(250);
        valueAnimator.setDuration(3000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
                                      @Override
                                      public void onAnimationEnd(Animator animator) {
                                          pulseView(soldCashView);
                                      }
                                  }
        );
        valueAnimator.start();
    }

    /**
     * Same timing and interpolation as animateSoldCash, but writes plain locale-formatted
     * integers, which suits rank numbers that may count down (rank 15 to 8).
     */
    private void animateCounter(final TextView counter, int start, int end) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(start, end);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                counter.setText(String.format(Locale.getDefault(), "%d", value));
            }
        });

        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });

        valueAnimator.setStartDelay(250);
        valueAnimator.setDuration(3000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
                                      @Override
                                      public void onAnimationEnd(Animator animator) {
                                          pulseView(counter);
                                      }
                                  }
        );
        valueAnimator.start();
    }

    /**
     * Decodes s2 as Base64 into UTF-8 text, parses its first six characters as one integer and the
     * rest as another, then divides the second by 3 plus the last digit of s1 and subtracts the
     * first. An empty s2, a short or non-numeric text, or any other exception gives 0.
     */
    public static int decodeScoreDifference(int s1, String s2) {
        if (StringUtils.isEmpty(s2))
            return 0;
        try {
            byte[] b = Base64.decode(s2, Base64.DEFAULT);
            String decodedString = new String(b, "UTF-8");

            int bv = Integer.parseInt(decodedString.substring(0, 6));
            int sv = Integer.parseInt(decodedString.substring(6));

            // For s1 = 27 the divisor is 3 + 7 = 10. Java's remainder keeps the sign, so a
            // negative s1 can make this zero or negative. Division by zero is caught below and
            // yields 0.
            int v = 3 + s1 % 10;

            return sv / v - bv;
        } catch (Exception e) {
            return 0;
        }
    }

    // add challenges row
    public static View addChallengeView(final Activity activity, Challenge o, LinearLayout layout, boolean animate, int userid, int before, final int after) {
        // Builds one ranking row for a Challenge and appends it to layout. When the row is the
        // viewing user's own, the equity text counts from before to after over four seconds.
        StockCardLayoutBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.challenge_item,layout,false);
        binding.nameText.setText(o.getChallenger().getName());

        // An equity of zero is shown as the unknown-amount string rather than as a currency value
        // of 0.
        if (o.getChallenger().getEquity() == 0) {
            binding.equityText.setText(R.string.unknown_dollar);
        } else {
            binding.equityText.setText(ViewUtils.formatCurrency(o.getChallenger().getEquity()));
        }

        // With no payout, the payout box is removed and the description box is tinted green
        // instead.
        if (o.getPayout() == 0) {
            binding.payoutBox.setVisibility(View.GONE);
            binding.descBox.setBackgroundColor(ContextCompat.getColor(activity,R.color.fw_new_green));
        } else {
            binding.payoutText.setText(String.format(Locale.getDefault(),"%d", o.getPayout()));
        }

        // load image
        ViewUtils.loadRoundedImage(activity,binding.cardImage, o.getChallenger().getPictureUrl(),R.drawable.avatar_default_round);

        AlertIcons.bindIcon(activity,binding.badgeImage, o.getChallenger().getBadge());

        // Only rows built for the "after" list (animate true) open the player's info screen when
        // their picture is tapped.
        if (animate) {
            binding.cardImage.setOnClickListener(view -> openPlayerInfo(activity, o, view));
        }

        // The counter here runs for each list the user's row appears in, so the before and after
        // lists both animate it. It overwrites the unknown-amount text set above.
        if (o.getChallenger().getUserId() == userid) { // this is your own row so lets roll
            ValueAnimator animator = ValueAnimator.ofInt(before, after);
            animator.setDuration(4000);
            animator.addUpdateListener(valueAnimator -> updateChallengeCounter(activity, binding, valueAnimator));
            animator.start();
        }

        layout.addView(binding.getRoot());
        return binding.getRoot();
    }

    private static void openPlayerInfo(Activity activity, Challenge o, View view) {
        Intent intent = new Intent(activity, PlayerInfoActivity.class);
        intent.putExtra("EXTRA_USER_ID", o.getChallenger().getUserId());
        activity.startActivity(intent);
    }

    /**
     * Animator update step for a challenge row; skips writing once the activity is finishing,
     * because the animator can outlive the screen.
     */
    private static void updateChallengeCounter(Activity activity, StockCardLayoutBinding binding, ValueAnimator valueAnimator) {
        if (!activity.isFinishing()) {
            int m = (Integer) valueAnimator.getAnimatedValue();
            binding.equityText.setText(ViewUtils.formatCurrency(m));
        }
    }

    private void openInfluenceHelp(View view) {
        HelpActivity.open(this, null, "influence.php");
    }

    private void openDemandsHelp(View view) {
        HelpActivity.open(this, null, "demands.php");
    }

    /**
     * Cancel button of the progress dialog: closes the screen without waiting for the sale
     * response and asks for fresh market data.
     */
    private void onCancelSale(DialogInterface dialog, int which) {
        finish();
        progressDialog.dismiss();
        RestClient.getInstance().send(new GetMarketRequest());
    }


    // sorts by score, highest first, decoding the score where the equity is hidden
    private static int compareAfterRanking(Challenge o1, Challenge o2) {
        int l = o1.getChallenger().getEquity() == 0 ? decodeScoreDifference(o1.getChallenger().getUserId(), o1.getChallenger().getRefCode()) : o1.getChallenger().getEquity();
        int r = o2.getChallenger().getEquity() == 0 ? decodeScoreDifference(o2.getChallenger().getUserId(), o2.getChallenger().getRefCode()) : o2.getChallenger().getEquity();

        return Integer.compare(r, l);
    }

    // sorts by score, highest first, decoding the score where the equity is hidden
    private static int compareBeforeRanking(Challenge o1, Challenge o2) {
        int l = o1.getChallenger().getEquity() == 0 ? decodeScoreDifference(o1.getChallenger().getUserId(), o1.getChallenger().getRefCode()) : o1.getChallenger().getEquity();
        int r = o2.getChallenger().getEquity() == 0 ? decodeScoreDifference(o2.getChallenger().getUserId(), o2.getChallenger().getRefCode()) : o2.getChallenger().getEquity();

        return Integer.compare(r, l);
    }

    /**
     * Shows the failure panel instead of the success panel. onSaveInstanceState reads this panel's
     * visibility to restore it after recreation.
     */
    private void showSaleFailure() {
        soldSuccessView.setVisibility(View.GONE);
        soldFailureView.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the success panel from the sale response. Ranks are numbers where lower is better.
     * Both old and new rank views first show the previous ranks, and the new ones are then
     * animated to the new ranks.
     */
    private void showSaleResult(int sellPrice, int profit, int points, int tokens, float increasePercent, int prevRank, int rank, int prevGlobalRank, int newGlobalRank) {
        soldFailureView.setVisibility(View.GONE);
        soldSuccessView.setVisibility(View.VISIBLE);

        View pointsBox = findViewById(R.id.points_box);
        final TextView pointsTextView = (TextView) findViewById(R.id.points);
        // The points and tokens boxes are only made visible here, so a zero reward leaves the
        // layout's own visibility in place.
        if (points > 0) {
            pointsBox.setVisibility(View.VISIBLE);
            pointsTextView.setText(String.format(Locale.getDefault(), getString(R.string.got_reward), points));
        }

        View tokensBox = findViewById(R.id.tokens_box);
        final TextView tokensTextView = (TextView) findViewById(R.id.tokens);
        if (tokens > 0) {
            tokensBox.setVisibility(View.VISIBLE);
            tokensTextView.setText(String.format(Locale.getDefault(), getString(R.string.got_reward), tokens));
        }

        final TextView priceTextView = (TextView) findViewById(R.id.sold_price);
        priceTextView.setText(ViewUtils.formatCurrency(sellPrice));

        final TextView profitTextView = (TextView) findViewById(R.id.sold_profit);
        profitTextView.setText(ViewUtils.formatCurrency(profit));

        FarmState farmState = CyteTecApplication.getSession().farm;
        // The cash figure is read from getCash(). The display starts at that value minus the
        // profit and counts up to it. For example, 5000 with a profit of 1200 shows 3800 rising to
        // 5000.
        currentCash = farmState.getCash();
        soldCashView.setText(ViewUtils.formatCurrency(currentCash - profit));

        TextView percentageView = (TextView) findViewById(R.id.percentage);
        // A positive increase is shown with two decimals and the arrow, so 7.5 reads "7.50%". Zero
        // or less shows the not-available string and no arrow.
        if (increasePercent > 0) {
            View arrowView = findViewById(R.id.arrow);
            arrowView.setVisibility(View.VISIBLE);
            percentageView.setText(String.format(Locale.getDefault(), "%.2f%%", increasePercent));
        } else {
            percentageView.setText(R.string.na);
        }

        // Must run before the tip selection below, because a tip about buying a plot takes
        // priority over the tutorial tips when a plot is affordable.
        boolean canBuyPlot = updatePlotButton();

        leagueRankOldView.setText(String.format(Locale.getDefault(), "%d", prevRank));
        leagueRankNewView.setText(String.format(Locale.getDefault(), "%d", prevRank));
        rankOldView.setText(String.format(Locale.getDefault(), "%d", prevGlobalRank));
        rankNewView.setText(String.format(Locale.getDefault(), "%d", prevGlobalRank));

        // A message appears only when the global rank improved. The checks run in order, so the
        // podium places win first. Next come threshold crossings from the smallest band up: prev
        // 15 to new 8 gives top 10, and prev 120 to new 45 gives top 50. Otherwise the message
        // names the number of places gained, so prev 30 to new 25 gives 5.
        if (newGlobalRank < prevGlobalRank) {
            TextView globalRankMessageView = (TextView) findViewById(R.id.progress_message);
            String title;
            if (newGlobalRank == 1)
                title = getString(R.string.progress_first);
            else if (newGlobalRank == 2)
                title = getString(R.string.progress_second);
            else if (newGlobalRank == 3)
                title = getString(R.string.progress_third);
            else if (prevGlobalRank > 10 && newGlobalRank <= 10)
                title = getString(R.string.progress_top_10);
            else if (prevGlobalRank > 20 && newGlobalRank <= 20)
                title = getString(R.string.progress_top_20);
            else if (prevGlobalRank > 50 && newGlobalRank <= 50)
                title = getString(R.string.progress_top_50);
            else if (prevGlobalRank > 100 && newGlobalRank <= 100)
                title = getString(R.string.progress_top_100);
            else
                title = String.format(getString(R.string.progress_moved_up), prevGlobalRank - newGlobalRank);

            globalRankMessageView.setVisibility(View.VISIBLE);
            globalRankMessageView.setText(title);
        }

        String actionTitle = null;
        // Clears any earlier click handler, so only the tips that set one below react to a tap.
        actionButton.setOnClickListener(null);
        if (canBuyPlot) {
            actionTitle = getString(R.string.john_tip_1);
        } else if (!Tutorial.isBeforeFirstMarket(this) && CyteTecApplication.getSession().farm.getLevel() < 4) {
            // Cycles through the sold-screen tutorial tips, one per sale, while no plot is
            // affordable, the first market has passed and the farm level is below 4. The stored
            // step is the last tip shown.
            int doneId = AppPrefs.TutorialSold.getTutorialSoldStep(this);
            int nextId = doneId + 1;
            switch (nextId) {
                case 1:
                    actionTitle = getString(R.string.john_tip_2);
                    break;
                case 2:
                    actionTitle = getString(R.string.john_tip_3);
                    break;
                case 3:
                    actionTitle = getString(R.string.john_tip_4);
                    break;
                case 4: // here we show the influence tip
                    actionTitle = getString(R.string.john_tip_5);
                    actionButton.setOnClickListener(view -> openInfluenceHelp(view));
                    break;
                case 5:
                    actionTitle = getString(R.string.john_tip_6);
                    break;
                case 6:
                    actionTitle = getString(R.string.john_tip_7);
                    break;
                case 7:
                    actionTitle = getString(R.string.john_tip_8);
                    break;
                case 8:
                    actionTitle = getString(R.string.john_tip_9);
                    break;
                case 9:
                    actionTitle = getString(R.string.john_tip_10);
                    break;
                case 10: // here we show the demands tip
                    actionTitle = getString(R.string.john_tip_11);
                    actionButton.setOnClickListener(view -> openDemandsHelp(view));
                    break;
                // After tip 10 the stored step reaches 10, so the next sale gets nextId 11 and
                // shows no tip. It stores 0, so the sale after that starts again at the first tip.
                default:
                    nextId = 0; // start from scratch
                    break;
            }
            AppPrefs.TutorialSold.setTutorialSoldStep(this, nextId);
        }

        // The farmer panel is shown only when some tip was chosen. It is never hidden here, only
        // in the CashUpdateEvent handler.
        if (actionTitle != null) {
            farmerJohnView.setVisibility(View.VISIBLE);
            actionButton.setText(actionTitle);
        }

        // These animations start after all text is set, so the cash and rank counters begin from
        // the values written above.
        updateGoalBanner();

        // it is time to add some show
        animateSoldCash(currentCash - profit, currentCash);
        animateCounter(rankNewView, prevGlobalRank, newGlobalRank);
        animateCounter(leagueRankNewView, prevRank, rank);

        // let's make some noise
        SoundAlerts.playSound(this, R.raw.sale);
    }

    /**
     * Shows a non-cancelable progress dialog whose only way out is its Cancel button. It records
     * equity before the sale and sends the sell request; the outcome arrives as a SELL_CROPS
     * ResponseEvent.
     */
    private void startSale() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.busy_selling_crops));
        progressDialog.setCancelable(false);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> onCancelSale(dialog, which));
        progressDialog.show();

        // Must be read before the request is sent, so the "before" ranking in showChallenges uses
        // equity from before the sale.
        salesTotalBefore = CyteTecApplication.getSession().farm.getEquity();

        RestClient.getInstance().send(new SellCropsRequest(cropId, cropQuantity, saleType));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_crop_activity);

        Intent intent = getIntent();
        // A missing extra reads as 0, which the check below treats as invalid for the crop id.
        cropId = intent.getIntExtra("EXTRA_CROP_ID", 0);
        cropQuantity = intent.getIntExtra("EXTRA_QUANTITY", 0);
        saleType = intent.getIntExtra("EXTRA_SALE_TYPE", 0);

        // A zero crop id is always rejected. A zero quantity is accepted only when a sale type is
        // given.
        if (cropId == 0 || (cropQuantity == 0 && saleType == 0)) {
            Log.e(TAG, "Trying to sell crops which does not exist crop=" + cropId + " quantity=" + cropQuantity + " type=" + saleType);
            finish(); // let's blow this one away before whe blow up
            return;
        }

        cashAnimator = null;

        farmerJohnView = findViewById(R.id.farmer_john);
        actionButton = (TextView) findViewById(R.id.action);

        // update crop info - selected crop is important
        CropPlot cropPlot = CyteTecApplication.getSession().cropManager.getCrop(cropId);
        ImageView cropImage = (ImageView) findViewById(R.id.crop_image);
        cropImage.setImageResource(CropPlot.getCropIcon(cropPlot.getCropType()));
        View cropCircle = findViewById(R.id.crop_circle);
        cropCircle.setBackgroundResource(CropPlot.getPlotStateIcon(cropId));
        TextView cropName = (TextView) findViewById(R.id.crop_name);
        cropName.setText(CropPlot.getCropName(this, cropPlot.getCropType()));
        TextView cropTons = (TextView) findViewById(R.id.crop_tons);
        cropTons.setText(String.format(getString(R.string.crop_tons), cropQuantity));

        soldCashView = (TextView) findViewById(R.id.sold_cash);

        rankNewView = (TextView) findViewById(R.id.rank_new);
        rankOldView = (TextView) findViewById(R.id.rank_old);
        leagueRankNewView = (TextView) findViewById(R.id.league_rank_new);
        leagueRankOldView = (TextView) findViewById(R.id.league_rank_old);

        soldSuccessView = findViewById(R.id.sold_success);
        soldFailureView = findViewById(R.id.sold_failure);

        leagueIconView = (ImageView) findViewById(R.id.league_icon);
        FarmState farmState = CyteTecApplication.getSession().farm;
        leagueIconView.setImageResource(LeagueInfo.leagueDrawable(farmState.getLeague()));

        final Activity activity = this;
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                activity.finish();
            }
        });

        Button sellButton = (Button) findViewById(R.id.button_sell);
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                startSale();
            }
        });

        Button doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                activity.finish();
            }
        });

        // The sale starts as soon as the screen opens, on first creation only. The sell button
        // calls startSale again, which sends another request with the same crop, quantity and type.
        // A recreated screen gets the answer still on its way as a sticky event, and shows again a
        // failure it had shown.
        if (savedInstanceState == null) {
            startSale();
        } else {
            // Restores the pre-sale equity so a response handled after recreation still has its
            // baseline. salesTotalAfter is not saved; it is read again when the response arrives.
            salesTotalBefore = savedInstanceState.getInt("salesTotalBefore");
            if (savedInstanceState.getBoolean("saleFailed")) showSaleFailure();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the baseline equity and whether the failure panel is visible, which onCreate reads
        // back.
        super.onSaveInstanceState(outState);
        outState.putInt("salesTotalBefore", salesTotalBefore);
        outState.putBoolean("saleFailed", soldFailureView.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is bound to this activity's window, so it is dismissed before the
        // activity goes away.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (cashAnimator != null) {
            cashAnimator.cancel();
            cashAnimator.removeAllUpdateListeners();
            cashAnimator = null;
        }
        super.onDestroy();
    }

    /*
     * Intercept this so we can adjust our local cash cards
     */
    public void onEventMainThread(CashUpdateEvent event) {
        // After a successful cash change, the sold-cash display counts down by the stored plot
        // cost. The cash is then re-read and the plot button refreshed. The farmer tip is hidden
        // when a plot is no longer affordable.
        if (event.isSuccess()) {
            animateSoldCash(currentCash, currentCash - cashBeforePlotBuy);
            currentCash = CyteTecApplication.getSession().farm.getCash();
            if (!updatePlotButton())
                farmerJohnView.setVisibility(View.GONE);
        }
        // The event is removed from the bus's sticky store so a recreated screen does not handle
        // it again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    // Special handling here - we pass through all other events
    public void onEventMainThread(ResponseEvent event) {
        // A SELL_CROPS response always closes the progress dialog, success or not. Only a
        // successful one carries SellCropsRequest2 data with prices, ranks and challenges.
        if (event.getAction() == RequestAction.SELL_CROPS) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (event.isSuccess()) {
                // Equity after the sale, read before showChallenges, which uses it for the
                // player's row in the "after" ranking.
                salesTotalAfter = CyteTecApplication.getSession().farm.getEquity();
                SellCropsRequest2 request = (SellCropsRequest2) event.getData();

                // show what the hell we were doing
                showSaleResult(request.getSellPrice(), request.getRevenue(), request.getPoints(), request.getTokens(), request.getPercentage(),
                        request.getPrevRank(), request.getRank(),
                        request.getPrevRankGlobal(), request.getRankGlobal());

                showChallenges(request.getChallenges());
            } else {
                showSaleFailure();
            }

            // Removed once handled so the same sale result is not replayed into a recreated
            // screen.
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_FARM) {
            // A farm refresh can change cash or plot cost, so affordability is re-evaluated.
            updatePlotButton();
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    // ok we got the challenges - insert into the market list before and after
    private void showChallenges(List<Challenge> challenges) {
        // A null or empty challenge list leaves the challenges box hidden.
        if (challenges == null || challenges.size() == 0)
            return;

        int before, after, userid = AppPrefs.UserId.getUserId(this);

        String playerId = CyteTecApplication.getSession().farm.getName();
        String farmTitle = CyteTecApplication.getSession().farm.getPicture();
        int bonusCap = CyteTecApplication.getSession().farm.getBadge();

        before = salesTotalBefore;
        after = salesTotalAfter;

        // The player is added as an extra row, once with the pre-sale equity and once with the
        // post-sale equity. Both lists are then sorted highest score first, so each list has one
        // more entry than the response's challenges.
        LeagueInfo review = new LeagueInfo(userid, playerId, farmTitle, before, true, bonusCap);
        LeagueInfo new_review = new LeagueInfo(userid, playerId, farmTitle, after, true, bonusCap);

        // Copies are sorted so the response's own list keeps its order.
        List<Challenge> before_list = new ArrayList<>(challenges);
        before_list.add(new Challenge(0,0, 0, 0L, 0, review, null));
        Collections.sort(before_list, (obj1, obj2) -> compareBeforeRanking(obj1 , obj2));

        List<Challenge> after_list = new ArrayList<>(challenges);
        after_list.add(new Challenge(0,0, 0, 0L, 0, new_review, null));
        Collections.sort(after_list, (obj1, obj2) -> compareAfterRanking(obj1 , obj2));


        View challengesBox = findViewById(R.id.challenges_box);
        challengesBox.setVisibility(View.VISIBLE);

        LinearLayout beforeMarketList = (LinearLayout) findViewById(R.id.challenges_before);
        // Both lists have the same length, so index i is the same place in each. A row whose
        // occupant differs between the two rankings fades out in the before list and, below, fades
        // in in the after list. For example, if the player passes another farm, both of their rows
        // fade.
        for (int i = 0; i < before_list.size(); ++i) {
            Challenge o = before_list.get(i);
            View row = addChallengeView(this,o, beforeMarketList, false, userid, before, after);
            // we always create from top 1 to n
            int newid = after_list.get(i).getChallenger().getUserId();
            if (o.getChallenger().getUserId() != newid) {
                ViewUtils.fadeOut(row,2000, 2000);
            }
        }

        // now do the after list too
        LinearLayout afterMarketList = (LinearLayout) findViewById(R.id.challenges_after);

        for (int i = 0; i < after_list.size(); ++i) {
            Challenge o = after_list.get(i);
            View row = addChallengeView(this,o, afterMarketList, true, userid, before, after);
            // we always create from top 1 to n
            int newid = before_list.get(i).getChallenger().getUserId();
            if (o.getChallenger().getUserId() != newid) {
                ViewUtils.fadeIn(row, 2000, 2000);
            }
        }
    }

    /**
     * Shows the buy-plot button in either its affordable or short-of-cash form and returns true
     * only when a plot can be bought. It replaces the click handler each time, so repeated calls
     * leave one handler matching the current state.
     */
    private boolean updatePlotButton() {
        FarmState farmState = CyteTecApplication.getSession().farm;
        boolean canBuy = false;

        final View newPlotButton = findViewById(R.id.new_plot_button);
        final View newPlotButtonBorder = findViewById(R.id.new_plot_button_border);
        ImageView newPlotImage = (ImageView) findViewById(R.id.new_plot_image);
        final TextView newPlotShort = (TextView) findViewById(R.id.new_plot_short);

        newPlotButton.setVisibility(View.VISIBLE);
        // A plot can be bought when getCash() is at least getNextPlotCost(). Exactly equal counts
        // as enough.
        if (farmState.getCash() >= farmState.getNextPlotCost()) { // we can buy
            newPlotButtonBorder.setBackgroundResource(R.drawable.button_border_green);
            newPlotImage.setImageResource(R.drawable.buy_plot_pos);
            newPlotShort.setVisibility(View.GONE);
            final Activity activity = this;
            newPlotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFinishing()) {
                        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

                        // Stored so the CashUpdateEvent handler can animate the shown cash down by
                        // this cost once the purchase succeeds. farmState is read at tap time, so
                        // the cost is current then.
                        cashBeforePlotBuy = farmState.getNextPlotCost(); // the cost
                        PlotPurchaseDialog fragment = new PlotPurchaseDialog();
                        ViewUtils.showDialogSafely((FragmentActivity) activity, fragment);
                    }
                }
            });

            // The heartbeat animation marks an affordable plot; the other branch clears it so it
            // stops when cash falls short.
            newPlotButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartbeat_min));

            canBuy = true;
        } else { // short of cash
            newPlotButtonBorder.setBackgroundResource(R.drawable.button_border_red);
            newPlotImage.setImageResource(R.drawable.buy_plot_neg);
            newPlotShort.setVisibility(View.VISIBLE);

            // Shows the shortfall: with cash 900 and cost 1000 it shows the compact form of 100.
            newPlotShort.setText(String.format(getString(R.string.plot_cash_short), ViewUtils.formatCompactNumber(this,farmState.getNextPlotCost() - farmState.getCash())));
            final Activity activity = this;
            newPlotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.showSnackbar((FragmentActivity) activity, getString(R.string.cannot_buy_plot), 0);
                }
            });
            newPlotButton.clearAnimation();
        }
        return canBuy;
    }

    // show the goal banner if we are good to show it
    private void updateGoalBanner() {
        FarmState farmState = CyteTecApplication.getSession().farm;
        View highScoreCard = findViewById(R.id.goal);

        // The card is left as the layout has it when the farm has no high-score goal.
        if (!farmState.hasHighScoreGoal()) {
            return;
        }

        // The banner shows only when the gap to getHighScore() is at most 10,000,000. For
        // 12,000,000 - 4,000,000, the banner reads 8,000,000 to go. A negative gap also passes.
        if ((farmState.getHighScore() - farmState.getEquity()) > 10000000) {
            return;
        }

        highScoreCard.setVisibility(View.VISIBLE);

        InfoCardBinding binding = DataBindingUtil.bind(highScoreCard);
        binding.title.setText(R.string.goal_high_score);
        binding.description.setText(String.format("%s %s", ViewUtils.formatCurrency(farmState.getHighScore() - farmState.getEquity()), getString(R.string.to_go)));
        // The reward is the configured value for the high-score credit key, shown as text.
        binding.reward.setText(String.valueOf(ConfigValue.getConfigValue("high_score_credits")));
    }
}
