/*
 * Shows the player's progress screen. onCreate binds the layout, shows a loading dialog and sends
 * one GetProgressRequest through RestClient. The reply arrives as a ResponseEvent on the main
 * thread, where onEventMainThread closes the dialog and, on success, passes the response's
 * Building stats to showProgress, which fills every view through the binding. Each leaderboard
 * panel that is shown gets a click listener that opens LeaderboardActivity on a board numbered 1
 * to 7, and two more buttons open the history and achievements screens. The binding must be set in
 * onCreate before any reply is handled, because showProgress writes only through it.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.api.GetProgressRequest;
import app.api.GetWinnersResponse;
import de.greenrobot.event.EventBus;
import app.databinding.GameOverBindingBase;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.farm.model.Building;
import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.realm.migrations.AppPrefs;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ProgressActivity extends BaseEventActivity {

    /**
     * Loading dialog shown in onCreate until the progress reply arrives. onDestroy dismisses it as
     * well, so it is not left attached to a destroyed activity.
     */
    private ProgressDialogHelper loader;

    /**
     * Generated binding for progress_activity, set in onCreate. showProgress reaches every view
     * through it, including the nested stat box bindings such as statBoxOne.container.
     */
    private GameOverBindingBase binding;

    // Leaderboard Listeners
    private void openBoard1(View view) {
        // Plays the click animation on the tapped view, then opens LeaderboardActivity with
        // EXTRA_JUMP_BOARD set to 1. This is the handler for the prizes button.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 1);
        startActivity(leaderboardIntent);
    }

    private void openBoard2(View view) {
        // Same steps with board 2, used by the equity box (statBoxOne).
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 2);
        startActivity(leaderboardIntent);
    }

    private void openBoard3(View view) {
        // Same steps with board 3, used by the biggest sale box (statBoxTwo).
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 3);
        startActivity(leaderboardIntent);
    }

    private void openBoard4(View view) {
        // Same steps with board 4, used by the company box (statBoxFive).
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 4);
        startActivity(leaderboardIntent);
    }

    private void openBoard5(View view) {
        // Same steps with board 5, used by the trade box (statBoxFour).
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 5);
        startActivity(leaderboardIntent);
    }

    private void openBoard6(View view) {
        // Same steps with board 6, used by the interest box (statBoxThree).
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 6);
        startActivity(leaderboardIntent);
    }

    private void openBoard7(View view) {
        // Same steps with board 7, used by the tournament panel.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
        leaderboardIntent.putExtra("EXTRA_JUMP_BOARD", 7);
        startActivity(leaderboardIntent);
    }

    private void openAchievements(View view) {
        // Animates the tapped view and opens AchievementsActivity with no extras.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        startActivity(new Intent(this, AchievementsActivity.class));
    }

    private void openGameHistory(View view) {
        // Animates the tapped view and opens GameHistoryActivity with no extras.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click));
        startActivity(new Intent(this, GameHistoryActivity.class));
    }

    /**
     * Fills the screen from one Building of stats plus the local farm state. Each panel reads its
     * figures from different Building getters, and the trailing comments say which rank or record
     * each getter holds here. Three panels are conditional: the tournament panel, the trade box
     * and the company box. When their condition fails, they are left in the state the layout gives
     * them and get no click listener.
     */
    private void showProgress(Building stats) {

        // League, equity and plot count come from the session's farm state, not from the reply.
        FarmState farmState = CyteTecApplication.getSession().farm;

        // Counts are formatted with the device's default locale, so the digits follow that locale.
        binding.leagueRank.setText(String.format(Locale.getDefault(), "%d",
                stats.getIndex())); // league rank
        binding.globalRank.setText(String.format(Locale.getDefault(), "%d",
                stats.getStage())); // global rank

        // tournament
        if (ConfigValue.getConfigValue("tournament") > 0 &&
                stats.getCost() > 0) {
            // Reached only when the "tournament" config value and getCost() are both above zero.
            // For example, a config value of 1 with getCost() of 0 leaves the panel as laid out.
            binding.tournamentStat.container.setVisibility(View.VISIBLE);
            binding.tournamentStat.secondaryCountText.setText(String.format(Locale.getDefault(), "%d",
                    stats.getCost())); // TOP rank
            binding.tournamentStat.primaryCountText.setText(String.format(Locale.getDefault(), "%d",
                    stats.getDuration())); // TOP score
            // Only a visible tournament panel gets a listener.
            binding.tournamentStat.container.setOnClickListener(this::openBoard7);
        }

        // league icon
        binding.leagueIcon.setImageResource(LeagueInfo.leagueDrawable(farmState.getLeague()));

        // biggest balance
        binding.statBoxOne.container.setVisibility(View.VISIBLE);
        // The equity box is always made visible and always wired to board 2.
        binding.statBoxOne.iconImage.setImageResource(R.drawable.leaderboard_farms_dark);
        binding.statBoxOne.titleText.setText(String.format("%s - %s",
                getString(R.string.equity_caps), getString(R.string.league)));
        // This value is the player's own equity from the farm state. The rank and record beside it
        // come from the reply.
        binding.statBoxOne.valueText.setText(ViewUtils.formatCurrency(farmState.getEquity()));
        binding.statBoxOne.rankText.setText(String.format(Locale.getDefault(), "%d",
                stats.getIndex())); // league rank
        // A zero value hides the whole secondary row instead of showing "0". For example,
        // getSlots() of 0 hides the row, and 1500 shows the formatted currency.
        if (stats.getSlots() == 0) {
            binding.statBoxOne.secondaryLayout.setVisibility(View.GONE); // global rank
        } else {
            binding.statBoxOne.secondaryText.setText(ViewUtils.formatCurrency(stats.getSlots())); // global rank
        }
        binding.statBoxOne.recordText.setText(ViewUtils.formatCurrency(stats.getUpkeep())); // top equity
        // Tapping anywhere on the box opens board 2.
        binding.statBoxOne.container.setOnClickListener(this::openBoard2);

        // biggest sale
        binding.statBoxTwo.container.setVisibility(View.VISIBLE);
        binding.statBoxTwo.iconImage.setImageResource(R.drawable.leaderboard_sales_dark);
        binding.statBoxTwo.titleText.setText(R.string.stats_biggest_sale);
        binding.statBoxTwo.valueText.setText(ViewUtils.formatCurrency(stats.getWorkers()));
        binding.statBoxTwo.rankText.setText(String.format(Locale.getDefault(), "%d",
                stats.getLevel())); // league rank
        // Same zero rule as the equity box: getRefund() of 0 hides the secondary row.
        if (stats.getRefund() == 0) {
            binding.statBoxTwo.secondaryLayout.setVisibility(View.GONE); // global rank
        } else {
            binding.statBoxTwo.secondaryText.setText(ViewUtils.formatCurrency(stats.getRefund())); // global rank
        }
        binding.statBoxTwo.recordText.setText(ViewUtils.formatCurrency(stats.getYield()));
        // Tapping anywhere on the box opens board 3.
        binding.statBoxTwo.container.setOnClickListener(this::openBoard3);

        // interest earned
        binding.statBoxThree.container.setVisibility(View.VISIBLE);
        binding.statBoxThree.iconImage.setImageResource(R.drawable.leaderboard_interest_dark);
        binding.statBoxThree.titleText.setText(R.string.leaderboard_desc_interest);
        binding.statBoxThree.valueText.setText(ViewUtils.formatCurrency(stats.getStorage()));
        // A negative interest figure is drawn in red, and zero or more keeps the layout's colour.
        if (stats.getStorage() < 0) {
            binding.statBoxThree.valueText.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
        }
        binding.statBoxThree.rankText.setText(String.format(Locale.getDefault(), "%d",
                stats.getStock()));
        // A getTier() of 0 hides the secondary row.
        if (stats.getTier() == 0) {
            binding.statBoxThree.secondaryLayout.setVisibility(View.GONE); // global rank
        } else {
            binding.statBoxThree.secondaryText.setText(ViewUtils.formatCurrency(stats.getTier())); // global rank
        }
        binding.statBoxThree.recordText.setText(ViewUtils.formatCurrency(stats.getMinLevel()));
        // Tapping anywhere on the box opens board 6.
        binding.statBoxThree.container.setOnClickListener(this::openBoard6);

        // best trade
        if (CyteTecApplication.getSession().hasTradeBonus()) {
            // Shown only when the session reports a trade bonus.
            binding.statBoxFour.container.setVisibility(View.VISIBLE);
            binding.statBoxFour.iconImage.setImageResource(R.drawable.leaderboard_trading_dark);
            binding.statBoxFour.titleText.setText(R.string.leaderboard_desc_trading);
            binding.statBoxFour.valueText.setText(ViewUtils.formatCurrency(stats.getBonusRate()));
            // A negative trade figure is drawn in red, matching the interest box.
            if (stats.getBonusRate() < 0) {
                binding.statBoxFour.valueText.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
            }
            binding.statBoxFour.rankText.setText(String.format(Locale.getDefault(), "%d",
                    stats.getCapacity()));
            // A getBonus() of 0 hides the secondary row.
            if (stats.getBonus() == 0) {
                binding.statBoxFour.secondaryLayout.setVisibility(View.GONE);
            } else {
                binding.statBoxFour.secondaryText.setText(ViewUtils.formatCurrency(stats.getBonus()));
            }
            binding.statBoxFour.recordText.setText(ViewUtils.formatCurrency(stats.getMaxLevel()));
            // Tapping anywhere on the box opens board 5.
            binding.statBoxFour.container.setOnClickListener(this::openBoard5);
        }

        // co-op
        if (AppPrefs.CompanyId.getCompanyId(this) > 0) {
            // Shown only when the stored company id is above 0.
            binding.statBoxFive.container.setVisibility(View.VISIBLE);
            binding.statBoxFive.iconImage.setImageResource(R.drawable.leaderboard_companies_dark);
            binding.statBoxFive.titleText.setText(R.string.company);
            binding.statBoxFive.valueText.setText(ViewUtils.formatCurrency(stats.getDelay()));
            binding.statBoxFive.rankText.setText(String.format(Locale.getDefault(), "%d",
                    stats.getRepairCost()));
            // A getSpeed() of 0 hides the secondary row.
            if (stats.getSpeed() == 0) {
                binding.statBoxFive.secondaryLayout.setVisibility(View.GONE);
            } else {
                binding.statBoxFive.secondaryText.setText(ViewUtils.formatCurrency(stats.getSpeed()));
            }
            binding.statBoxFive.recordText.setText(ViewUtils.formatCurrency(stats.getHarvest()));
            // Tapping anywhere on the box opens board 4.
            binding.statBoxFive.container.setOnClickListener(this::openBoard4);
        }

        // plots
        binding.plots.setText(String.format(Locale.getDefault(), "%d",
                farmState.getPlotCount()));

        // stock sold
        binding.sales.setText(String.format(Locale.getDefault(), "%d",
                stats.getEnergy()));

        // money recycled
        binding.tons.setText(String.format(Locale.getDefault(), "%d",
                stats.getHealth()));

        // company payments
        binding.dividends.setText(ViewUtils.formatCurrency(stats.getInterval()));

        // influence
        binding.influence.setText(String.format(Locale.getDefault(), "%.2f%%",
                stats.getMultiplier()));

        // History
        binding.buttonHistory.setOnClickListener(this::openGameHistory);

        // Achievements
        binding.buttonAchievements.setOnClickListener(this::openAchievements);

        // Prizes
        binding.buttonPrizes.setOnClickListener(this::openBoard1);

        // hall of fame
        if (stats.getCode() > 0) {
            // The hall of fame block is shown only when getCode() is above zero. It shows the
            // record's equity, the holder's name and the week count from getAmount(), formatted
            // through the x_weeks string.
            binding.hsBox.setVisibility(View.VISIBLE);
            binding.hsEquity.setText(ViewUtils.formatCurrency(stats.getCode()));
            binding.hsName.setText(stats.getTitle());
            binding.hsWeeks.setText(String.format(Locale.getDefault(),
                    getString(R.string.x_weeks), stats.getAmount()));
            // The holder's picture is fetched only when images are enabled. Otherwise the layout's
            // own image stays.
            if (GameManager.areImagesEnabled(this)) {
                ViewUtils.loadRoundedImage(this, binding.hsPicture, stats.getDescription(),
                        R.drawable.avatar_default_round);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bind
        binding = DataBindingUtil.setContentView(this, R.layout.progress_activity);

        // Making the activity the lifecycle owner lets the binding observe LiveData only while
        // this activity is active.
        binding.setLifecycleOwner(this);

        // action bar
        ActionBar actionBar = getSupportActionBar();

        // The support action bar can be null under a theme without one, so styling is skipped
        // then.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        // The loader is created before it is shown. onEventMainThread dismisses it when the
        // GET_PROGRESS reply arrives, on success and on failure alike.
        loader = new ProgressDialogHelper(this);

        // show data
        loader.show();

        // Fire-and-forget request. Its reply comes back only as a ResponseEvent on the event bus.
        RestClient.getInstance().send(new GetProgressRequest());

    }

    @Override
    protected void onDestroy() {
        // loader can still be null if onCreate did not get as far as creating it.
        if (loader != null)
            loader.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity, returning to whatever screen is below it.
        finish();
        return true;
    }

    /**
     * Receives every ResponseEvent on the main thread but acts only on GET_PROGRESS. A failed
     * reply closes the loader and leaves the views unfilled.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_PROGRESS) {
            loader.dismiss();
            if (event.isSuccess()) { // we good
                // The GET_PROGRESS reply is read as a GetWinnersResponse, and only its getStats()
                // is used.
                GetWinnersResponse r = (GetWinnersResponse) event.getResponse();
                showProgress(r.getStats());
            }
            // Removing the sticky copy stops this reply from being delivered again to a later
            // sticky subscriber, for example a recreated activity.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

}
