/*
 * Gives typed, direct access to every view of one screen. The constructor receives 35 references
 * in one fixed positional order and stores each one in a public final field. The concrete subclass
 * must pass the references in exactly that order, and callers then read the fields instead of
 * looking views up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the game_over_player layout. Besides plain views it holds the bindings of included
 * layouts: one AbstractScoreBinding, five ScoreStatusBaseBinding fields and one ScoreStatusBinding.
 * Views inside those layouts are reached through these objects.
 */
public abstract class MainLayoutBinding extends ViewDataBinding {

    /**
     * The grid's child views are not exposed as fields, so its cells can only be reached through
     * the GridLayout itself.
     */
    @NonNull
    public final GridLayout achievementGrid;

    /**
     * This and the next two fields are FrameLayouts rather than Buttons, so any click listener is
     * set on the container view.
     */
    @NonNull
    public final FrameLayout achievementsButton;

    @NonNull
    public final FrameLayout gameHistoryButton;

    @NonNull
    public final FrameLayout overallLeaderboardButton;

    /**
     * This is an included layout's binding, not a view; its inner views are reached through that
     * binding's own fields.
     */
    @NonNull
    public final AbstractScoreBinding challengesRow;

    /**
     * The five stat rows share one type, so only the field names tell them apart.
     */
    @NonNull
    public final ScoreStatusBaseBinding companiesRow;

    @NonNull
    public final TextView intervalText;

    @NonNull
    public final ScoreStatusBaseBinding equityRow;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView alertIcon;

    @NonNull
    public final TextView equityText;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final TextView playerNameText;

    /**
     * Typed only as View, so without a cast callers get only View methods such as setVisibility
     * and setOnClickListener.
     */
    @NonNull
    public final View shareChallengeButton;

    @NonNull
    public final TextView overallRankText;

    @NonNull
    public final FrameLayout highScoreLayout;

    @NonNull
    public final TextView highScoreText;

    @NonNull
    public final TextView multiplierText;

    @NonNull
    public final ScoreStatusBaseBinding interestRow;

    /**
     * Also typed as plain View, with the same limits as shareChallengeButton.
     */
    @NonNull
    public final View playNextGameTutorial;

    @NonNull
    public final ImageView leagueImage;

    @NonNull
    public final TextView leagueRankText;

    /**
     * A ProgressBar, so progress is set as an int within the bar's max rather than as text.
     */
    @NonNull
    public final ProgressBar levelProgress;

    @NonNull
    public final LinearLayout noGameLayout;

    @NonNull
    public final LinearLayout wellDoneLayout;

    @NonNull
    public final TextView wellDoneText;

    @NonNull
    public final TextView wellDoneMessageText;

    @NonNull
    public final LinearLayout statsLayout;

    @NonNull
    public final TextView costText;

    @NonNull
    public final LinearLayout leaderboardButton;

    @NonNull
    public final ScoreStatusBaseBinding salesRow;

    @NonNull
    public final TextView energyText;

    @NonNull
    public final TextView healthText;

    /**
     * Its type differs from the ScoreStatusBaseBinding rows, so it cannot be passed or stored
     * where one of those is expected.
     */
    @NonNull
    public final ScoreStatusBinding tournamentRow;

    @NonNull
    public final ScoreStatusBaseBinding tradingRow;

    /**
     * Arguments are positional and many neighbours share a type, such as the adjacent TextViews
     * wellDoneText and wellDoneMessageText, or the ScoreStatusBaseBinding rows. A swapped pair of
     * same-typed arguments still compiles and binds the wrong view under the field's name.
     */
    protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            GridLayout achievementGrid, FrameLayout achievementsButton, FrameLayout gameHistoryButton,
            FrameLayout overallLeaderboardButton, AbstractScoreBinding challengesRow, ScoreStatusBaseBinding companiesRow,
            TextView intervalText, ScoreStatusBaseBinding equityRow, ImageView avatarImage, ImageView alertIcon,
            TextView equityText, TextView levelText, TextView playerNameText, View shareChallengeButton, TextView overallRankText,
            FrameLayout highScoreLayout, TextView highScoreText, TextView multiplierText, ScoreStatusBaseBinding interestRow,
            View playNextGameTutorial, ImageView leagueImage, TextView leagueRankText, ProgressBar levelProgress,
            LinearLayout noGameLayout, LinearLayout wellDoneLayout, TextView wellDoneText, TextView wellDoneMessageText,
            LinearLayout statsLayout, TextView costText, LinearLayout leaderboardButton,
            ScoreStatusBaseBinding salesRow, TextView energyText, TextView healthText,
            ScoreStatusBinding tournamentRow, ScoreStatusBaseBinding tradingRow) {
        // Arguments are stored without null checks, so the NonNull contract on the fields holds
        // only if the subclass passes views it actually found.
        super(_bindingComponent, _root, _localFieldCount);
        this.achievementGrid = achievementGrid;
        this.achievementsButton = achievementsButton;
        this.gameHistoryButton = gameHistoryButton;
        this.overallLeaderboardButton = overallLeaderboardButton;
        this.challengesRow = challengesRow;
        this.companiesRow = companiesRow;
        this.intervalText = intervalText;
        this.equityRow = equityRow;
        this.avatarImage = avatarImage;
        this.alertIcon = alertIcon;
        this.equityText = equityText;
        this.levelText = levelText;
        this.playerNameText = playerNameText;
        this.shareChallengeButton = shareChallengeButton;
        this.overallRankText = overallRankText;
        this.highScoreLayout = highScoreLayout;
        this.highScoreText = highScoreText;
        this.multiplierText = multiplierText;
        this.interestRow = interestRow;
        this.playNextGameTutorial = playNextGameTutorial;
        this.leagueImage = leagueImage;
        this.leagueRankText = leagueRankText;
        this.levelProgress = levelProgress;
        this.noGameLayout = noGameLayout;
        this.wellDoneLayout = wellDoneLayout;
        this.wellDoneText = wellDoneText;
        this.wellDoneMessageText = wellDoneMessageText;
        this.statsLayout = statsLayout;
        this.costText = costText;
        this.leaderboardButton = leaderboardButton;
        this.salesRow = salesRow;
        this.energyText = energyText;
        this.healthText = healthText;
        this.tournamentRow = tournamentRow;
        this.tradingRow = tradingRow;
    }
}
