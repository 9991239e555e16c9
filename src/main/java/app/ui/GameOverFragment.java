/*
 * Builds the game-over screen from the session's last game results, the stored player profile and
 * the farm state, and sends taps on to the history, achievements, challenges, share and
 * leaderboard screens. onCreateView inflates the binding, fills the profile header, then calls
 * populateGameOverStats, which either shows a no-game panel or fills the stat block, achievement
 * grid and well-done banner before handing the per-category rows to showStatRows. Each row's
 * praise line and emoji come from a numeric rank code made by calculateRankCode and turned into
 * text by getGameOverMessage and getRankEmoji. The seven codes are kept in preferences as one
 * Q-joined string, so randomly chosen codes stay the same when the view is rebuilt. While resumed,
 * the fragment listens on the default EventBus for profile updates.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import events.ErrorEvent;
import app.events.ProfileUpdatedEvent;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.databinding.MainLayoutBinding;

import app.farm.model.Achievement;
import app.farm.model.AlertIcons;
import app.farm.model.Building;
import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.farm.model.PlayerProfile;

import de.greenrobot.event.EventBus;

import app.cytetec.FarmState;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.AchievementsActivity;
import za.co.callevik.cytetec.ui.ChallengesActivity;
import za.co.callevik.cytetec.ui.GameHistoryActivity;
import za.co.callevik.cytetec.ui.LeaderboardActivity;

/**
 * Created only through newInstance with no arguments; everything it shows is read from the
 * application session, the local database and preferences when the view is created.
 */
public class GameOverFragment extends Fragment {

    /**
     * Log tag for the font, number-parse and missing-achievement errors.
     */
    private static final String TAG = GameOverFragment.class.getSimpleName();
    /**
     * Set in onCreateView and read by every fill and click method, so none of them may run before
     * the view exists.
     */
    private MainLayoutBinding binding;

    /**
     * Maps a rank code from calculateRankCode to one emoji string. The empty case blocks fall
     * through, so every label stacked above a block shares its emoji. Any code not listed, such as
     * 1, 2, 15 to 19, 25, 26, 28 or 36, keeps the default.
     */
    private String getRankEmoji(int code) {

        // Beaming face with smiling eyes unless the code maps to another one
        int emojiCode = 0x1F601;

        switch (code) {
            // Codes 10 and 14, two of the type 0 first-place picks, fall through to the same emoji
            // as code 50.
            case 10: {}
            case 14: {}
            case 50: {
                // Money-mouth face
                emojiCode = 0x1F911;
                break;
            }
            case 11: {
                // Smiling face with heart-eyes
                emojiCode = 0x1F60D;
                break;
            } case 12: {}
            case 13: {}
            case 53: {}
            case 54: {
                // Nerd face
                emojiCode = 0x1F913;
                break;
            }
            case 43: {
                // Flushed face
                emojiCode = 0x1F633;
                break;
            }
            case 44: {}
            case 45: {
                // Pouting face
                emojiCode = 0x1F621;
                break;
            }
            case 46: {
                // Loudly crying face
                emojiCode = 0x1F62D;
                break;
            }
            case 35: {}
            // Has no braces but falls through exactly like the labels around it.
            case 29:
            case 30: {}
            case 55: {
                // Smirking face
                emojiCode = 0x1F60F;
                break;
            }
            case 27: {}
            case 37: {}
            case 38: {}
            case 39: {}
            case 51: {}
            case 52: {
                // Sunglasses
                emojiCode = 0x1F60E;
                break;
            }
        }

        // Character.toChars turns the code point, which lies above the 16-bit range, into a
        // surrogate pair; the %s format hands that string back unchanged.
        return String.format("%s", new String(Character.toChars(emojiCode)));
    }

    /**
     * Like most openers below, it plays the shared button_click animation on the tapped view and
     * then starts the target activity.
     */
    private void openGameHistory(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getContext(), GameHistoryActivity.class);
        startActivity(intent);
    }

    private void openAchievements(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getContext(), AchievementsActivity.class);
        startActivity(intent);
    }

    /**
     * Animates the button, then delegates to DialogHelper.showShareDialog with the host activity
     * instead of starting an activity itself.
     */
    private void shareChallenge(View v) {
        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        DialogHelper.showShareDialog(getActivity());
    }

    /**
     * The leaderboard openers differ only in the EXTRA_JUMP_BOARD value given to
     * LeaderboardActivity: 1 here, 2 equity, 3 sales, 4 companies, 5 trading, 6 interest and 7
     * tournament.
     */
    private void openOverallLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 1);
        startActivity(intent);
    }

    /**
     * Unlike the other openers, it plays no animation and adds no EXTRA_JUMP_BOARD. It is wired to
     * the stats block's leaderboard button.
     */
    private void openLeaderboard(View v) {
        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        startActivity(intent);
    }

    private void openChallenges(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), ChallengesActivity.class);
        startActivity(intent);
    }

    private void openTournamentLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 7);
        startActivity(intent);
    }

    private void openEquityLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 2);
        startActivity(intent);
    }

    private void openSalesLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 3);
        startActivity(intent);
    }

    private void openInterestLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 6);
        startActivity(intent);
    }

    private void openTradingLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 5);
        startActivity(intent);
    }

    private void openCompaniesLeaderboard(View v) {

        // click animation
        v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.button_click));

        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("EXTRA_JUMP_BOARD", 4);
        startActivity(intent);
    }

    /**
     * Picks a headline from the better of the two ranks and a sub-line naming the board and the
     * place. The sub-line uses the overall board when overallRank is 5 or below. Otherwise it uses
     * the league board for a league top 5, then alternates overall and league at the 10, 20 and 25
     * cut-offs. Example: overall 7 and league 3 give over_outstanding and the league label
     * followed by the third-place label.
     */
    private void setWellDoneMessage(int leagueRank, int overallRank) {

        // The font is loaded from assets on every call; a null result only logs and leaves the
        // layout's typeface.
        Typeface righteousTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/kirsty_ink.ttf");

        if (righteousTypeface != null) {
            binding.wellDoneText.setTypeface(righteousTypeface);
        } else {
            Log.e(TAG, "Unable to set font for well done message text");
        }

        // A league rank of 0 becomes 10,000 so it fails every at-most test below, and only
        // overallRank can decide.
        if (leagueRank == 0) {
            leagueRank = 10_000;
        }

        TextView wellDoneLabelText = binding.wellDoneText;

        // Tests run best first, so a rank of 1 on either board is chosen over the top-5 and top-10
        // checks.
        if (overallRank == 1 || leagueRank == 1) {
            wellDoneLabelText.setText(R.string.over_congratulations);
        } else if (overallRank <= 5 || leagueRank <= 5) {
            wellDoneLabelText.setText(R.string.over_outstanding);
        } else if (overallRank <= 10 || leagueRank <= 10) {
            wellDoneLabelText.setText(R.string.over_impressive);
        } else  {
            wellDoneLabelText.setText(R.string.over_well_done);
        }

        // Both stay null when no branch matches, for example overall 30 with league 0, and the
        // message text is then left as it was.
        String rankText = null;
        String leaderBoardText = null;

        if (overallRank > 5) {
            if (leagueRank <= 5) {
                leaderBoardText = getString(R.string.league);
                // A league win replaces the composed text with a fixed message and returns early;
                // an overall win does the same below.
                if (leagueRank == 1) {
                    binding.wellDoneMessageText.setText(R.string.over_league_won);
                    return;
                }

                if (leagueRank == 2) {
                    rankText = getString(R.string.second_place);
                } else if (leagueRank == 3) {
                    rankText = getString(R.string.third_place);
                } else if (leagueRank <= 5) {
                    rankText = getString(R.string.top_5);
                }
            } else if (overallRank <= 10) {
                leaderBoardText = getString(R.string.overall);
                rankText = getString(R.string.top_10);
            } else if (leagueRank <= 10) {
                leaderBoardText = getString(R.string.league);
                rankText = getString(R.string.top_10);
            } else if (overallRank <= 20) {
                leaderBoardText = getString(R.string.overall);
                rankText = getString(R.string.top_20);
            } else if (leagueRank <= 20) {
                leaderBoardText = getString(R.string.league);
                rankText = getString(R.string.top_20);
            } else if (overallRank <= 25) {
                leaderBoardText = getString(R.string.overall);
                rankText = getString(R.string.top_25);
            } else if (leagueRank <= 25) {
                leaderBoardText = getString(R.string.league);
                rankText = getString(R.string.top_25);
            }
        } else {
            // Any overallRank of 5 or less, including 0, ends up here; values other than 1, 2 and
            // 3 get the top-5 label.
            leaderBoardText = getString(R.string.overall);
            if (overallRank == 1) {
                binding.wellDoneMessageText.setText(R.string.over_message_first);
                return;
            } else if (overallRank == 2) {
                rankText = getString(R.string.second_place);
            } else if (overallRank == 3) {
                rankText = getString(R.string.third_place);
            } else {
                rankText = getString(R.string.top_5);
            }
        }

        // Both labels must be set. This skips the case where neither board reached the 25 cut-off.
        if (!StringUtils.isEmpty(leaderBoardText) && !StringUtils.isEmpty(rankText)) {
            binding.wellDoneMessageText.setText(String.format("%s %s", leaderBoardText, rankText));
        }
    }

    /**
     * Reads the session's gameResults and either fills the full stats screen or, when the result
     * is not built, shows the no-game panel with a zero equity amount.
     */
    private void populateGameOverStats() {

        Building building = CyteTecApplication.getSession().gameResults;

        // Without results it posts ErrorEvent(18) on the default EventBus and leaves every section
        // as laid out.
        if (building == null) {
            EventBus.getDefault().post(new ErrorEvent(18));
            return;
        }

        if (building.isBuilt()) {
            binding.statsLayout.setVisibility(View.VISIBLE);
            // The stats block's button opens the leaderboard without a jump hint.
            binding.leaderboardButton.setOnClickListener(v -> openLeaderboard(v));

            binding.equityText.setText(ViewUtils.formatCurrency(building.getTotalTime()));
            // Ranks and counts are formatted with the device locale, so the digits follow the
            // user's locale.
            binding.leagueRankText.setText(String.format(Locale.getDefault(),"%d", building.getIndex()));
            binding.overallRankText.setText(String.format(Locale.getDefault(),"%d", building.getStage()));

            // Achievement ids unlocked in this game; a null or empty list leaves the grid as laid
            // out.
            List<Integer> unlocked = building.getUnlockLevels();
            if (unlocked != null && unlocked.size() > 0) {

                // Loaded once and shared by every cell instead of being looked up per achievement.
                Map<Integer, Achievement> achievementMap = Database.AchievementStore.getMap();

                GridLayout achievementGrid = binding.achievementGrid;
                achievementGrid.setVisibility(View.VISIBLE);
                // Cleared first so that a repeated call does not stack duplicate medals.
                achievementGrid.removeAllViews();

                for(int index = 0; index < unlocked.size(); index++) {
                    int currentLevel = unlocked.get(index);
                    View achievementView = createAchievementView(currentLevel, achievementGrid, achievementMap);
                    achievementGrid.addView(achievementView);
                }
            }

            binding.costText.setText(String.format(Locale.getDefault(),"%d", building.getCost()));

            binding.energyText.setText(String.format(Locale.getDefault(),"%d", building.getEnergy()));
            binding.healthText.setText(String.format(Locale.getDefault(),"%d", building.getHealth()));

            binding.intervalText.setText(ViewUtils.formatCurrency(building.getInterval()));
            // Two decimals and a literal percent sign, so 12.5 is shown as 12.50%.
            binding.multiplierText.setText(String.format(Locale.getDefault(),"%.2f%%", building.getMultiplier()));

            // The well done section shows only when stage is 25 or lower, or index is from 1 to 25.
            // getIndex is passed as the league rank and getStage as the overall rank.
            if (building.getStage() > 25 && (building.getIndex() > 25 || building.getIndex() == 0)) {
                binding.wellDoneLayout.setVisibility(View.GONE);
            } else {
                binding.wellDoneLayout.setVisibility(View.VISIBLE);
                // Index goes first because setWellDoneMessage takes the league rank, then the
                // overall rank.
                setWellDoneMessage(building.getIndex(), building.getStage());
            }

            FarmState farmState = CyteTecApplication.getSession().farm;
            // The beaten-high-score banner needs positive equity, a high-score goal and equity at
            // least equal to the stored high score. Otherwise the layout keeps its default
            // visibility.
            if (farmState != null && farmState.getEquity() > 0 && farmState.hasHighScoreGoal()
                    && farmState.getEquity() >= farmState.getHighScore()) {

                binding.highScoreLayout.setVisibility(View.VISIBLE);
                // Two string resources joined by a single space.
                String youHaveBeatenText = getString(R.string.you_have_beaten) + " " +
                        getString(R.string.high_score_ex);
                binding.highScoreText.setText(youHaveBeatenText);
            }

            showStatRows(building);

        } else {

            // When the result is not built, only the no-game panel and a zero equity amount are
            // shown, and its tutorial bubble gets the play-next-game prompt.
            binding.noGameLayout.setVisibility(View.VISIBLE);
            binding.equityText.setText(ViewUtils.formatCurrency(0));

            TextView tutorialContentText = binding.playNextGameTutorial.findViewById(R.id.tutorial_text);
            tutorialContentText.setText(R.string.play_next_game);
        }
    }

    /**
     * Fills the name and round avatar from the stored profile. It runs at view creation and again
     * on each ProfileUpdatedEvent. With no stored profile the header is left untouched.
     */
    private void showPlayerProfile() {
        PlayerProfile profile = Database.UserProfileStore.get();
        if (profile == null) {
            return;
        }

        binding.playerNameText.setText(profile.getName());
        // avatar_default_round is the placeholder passed to ViewUtils.loadRoundedImage.
        ViewUtils.loadRoundedImage(getActivity(), binding.avatarImage, profile.getPicture(), R.drawable.avatar_default_round);
    }

    /**
     * Fills one row per leaderboard category and adds a praise line and emoji from a rank code.
     * Codes come from the cached Q-joined preference string, or from calculateRankCode when that
     * string is missing or too short; a new set is saved at the end. The slot order is fixed: 0
     * equity, 1 sales, 2 interest, 3 trading, 4 companies, 5 challenges, 6 tournament.
     */
    private void showStatRows(Building building) {

        // When getSlots is 0, the secondary value is hidden in every ranked row.
        boolean hasRank = building.getSlots() > 0;
        String gameOverCopy = AppPrefs.GameOverCopy.getGameOverCopy(getContext());

        // Counts the Q characters by comparing lengths before and after removing them. Five or
        // more separators mean at least six parts, and the split below then requires seven.
        // Example: 12Q0Q2Q0Q0Q37Q0 has six Qs, splits into seven parts and is used as is.
        boolean cachedData = gameOverCopy.length() - gameOverCopy.replace("Q", "").length() >= 5;
        String[] gameOverParts;

        if (cachedData) {
            gameOverParts = gameOverCopy.split("Q");

            // check array size
            if (gameOverParts.length < 7)  {
                cachedData = false;
                // Seven zeros keep every slot index valid, so any slot that is not recomputed
                // stays 0.
                gameOverParts = new String[] {"0", "0", "0", "0", "0", "0", "0"};
            }
        } else {
            gameOverParts = new String[] {"0", "0", "0", "0", "0", "0", "0"};
        }

        int gameOverRank = 0;

        // Equity
        binding.equityRow.container.setVisibility(View.VISIBLE);
        binding.equityRow.iconImage.setImageResource(R.drawable.leaderboard_farms_dark);
        binding.equityRow.titleText.setText(String.format("%s - %s", getString(R.string.equity_caps),
                getString(R.string.league)));

        binding.equityRow.valueText.setText(ViewUtils.formatCurrency(building.getTotalTime()));
        binding.equityRow.rankText.setText(String.format(Locale.getDefault(),"%d", building.getIndex()));

        if (!hasRank) {
            binding.equityRow.secondaryLayout.setVisibility(View.GONE);
        } else {
            binding.equityRow.secondaryText.setText(ViewUtils.formatCurrency(building.getSlots()));
        }

        binding.equityRow.recordText.setText(ViewUtils.formatCurrency(building.getUpkeep()));

        binding.equityRow.container.setOnClickListener(v -> openEquityLeaderboard(v));

        // Computed only when the cache was not usable, so a cached code, including a random
        // first-place pick, is reused unchanged. Equity passes rank getIndex, value getTotalTime,
        // base getSlots and cost getUpkeep to the type 0 rules.
        if (!cachedData)
            gameOverParts[0] =
                    String.valueOf(calculateRankCode(0, building.getIndex(), building.getTotalTime(),
                            building.getSlots(), building.getUpkeep()));

        // Bad cached text parses to 0, and 0 means no message or emoji for the row.
        gameOverRank = parseIntSafe(gameOverParts[0]);
        if (gameOverRank > 0) {
            binding.equityRow.messageLayout.setVisibility(View.VISIBLE);
            binding.equityRow.messageText.setText(getGameOverMessage(gameOverRank));
            binding.equityRow.emojiText.setText(getRankEmoji(gameOverRank));
        }

        // Sales
        binding.salesRow.container.setVisibility(View.VISIBLE);
        binding.salesRow.iconImage.setImageResource(R.drawable.leaderboard_sales_dark);
        binding.salesRow.titleText.setText(R.string.stats_biggest_sale);

        binding.salesRow.valueText.setText(ViewUtils.formatCurrency(building.getPrice()));
        binding.salesRow.rankText.setText(String.format(Locale.getDefault(),"%d", building.getLevel()));

        if (!hasRank) {
            binding.salesRow.secondaryLayout.setVisibility(View.GONE);
        } else {
            binding.salesRow.secondaryText.setText(ViewUtils.formatCurrency(building.getRefund()));
        }

        binding.salesRow.recordText.setText(ViewUtils.formatCurrency(building.getYield()));
        binding.salesRow.container.setOnClickListener(v -> openSalesLeaderboard(v));

        // Sales uses the same type 0 rules with getLevel as rank, getPrice as value, getRefund as
        // base and getYield as cost.
        if (!cachedData)
            gameOverParts[1] =
                    String.valueOf(calculateRankCode(0, building.getLevel(), building.getPrice(),
                            building.getRefund(), building.getYield()));

        gameOverRank = parseIntSafe(gameOverParts[1]);
        if (gameOverRank > 0) {
            binding.salesRow.messageLayout.setVisibility(View.VISIBLE);
            binding.salesRow.messageText.setText(getGameOverMessage(gameOverRank));
            binding.salesRow.emojiText.setText(getRankEmoji(gameOverRank));
        }

        // Interest
        binding.interestRow.container.setVisibility(View.VISIBLE);
        binding.interestRow.iconImage.setImageResource(R.drawable.leaderboard_interest_dark);
        binding.interestRow.titleText.setText(R.string.leaderboard_desc_interest);

        binding.interestRow.valueText.setText(ViewUtils.formatCurrency(building.getStorage()));
        // A negative interest amount is drawn in the red color; other values keep the layout's
        // color.
        if (building.getStorage() < 0) {
            binding.interestRow.valueText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.fw_new_red));
        }
        binding.interestRow.rankText.setText(String.format(Locale.getDefault(),"%d", building.getStock()));

        if (!hasRank) {
            binding.interestRow.secondaryLayout.setVisibility(View.GONE);
        } else {
            binding.interestRow.secondaryText.setText(ViewUtils.formatCurrency(building.getTier()));
        }

        binding.interestRow.recordText.setText(ViewUtils.formatCurrency(building.getMinLevel()));
        binding.interestRow.container.setOnClickListener(v -> openInterestLeaderboard(v));

        // Interest: rank getStock, value getStorage, base getTier, cost getMinLevel.
        if (!cachedData)
            gameOverParts[2] =
                    String.valueOf(calculateRankCode(0, building.getStock(), building.getStorage(),
                            building.getTier(), building.getMinLevel()));

        gameOverRank = parseIntSafe(gameOverParts[2]);
        if (gameOverRank > 0) {
            binding.interestRow.messageLayout.setVisibility(View.VISIBLE);
            binding.interestRow.messageText.setText(getGameOverMessage(gameOverRank));
            binding.interestRow.emojiText.setText(getRankEmoji(gameOverRank));
        }

        // Trading
        if (CyteTecApplication.getSession().hasTradeBonus()) {
            binding.tradingRow.container.setVisibility(View.VISIBLE);
            binding.tradingRow.iconImage.setImageResource(R.drawable.leaderboard_trading_dark);
            binding.tradingRow.titleText.setText(R.string.leaderboard_desc_trading);

            binding.tradingRow.valueText.setText(ViewUtils.formatCurrency(building.getBonusRate()));
            if (building.getBonusRate() < 0) {
                binding.tradingRow.valueText.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.fw_new_red));
            }
            binding.tradingRow.rankText.setText(String.format(Locale.getDefault(),"%d", building.getCapacity()));

            if (!hasRank) {
                binding.tradingRow.secondaryLayout.setVisibility(View.GONE);
            } else {
                binding.tradingRow.secondaryText.setText(ViewUtils.formatCurrency(building.getBonus()));
            }

            binding.tradingRow.recordText.setText(ViewUtils.formatCurrency(building.getMaxLevel()));
            binding.tradingRow.container.setOnClickListener(v -> openTradingLeaderboard(v));

            // Trading: rank getCapacity, value getBonusRate, base getBonus, cost getMaxLevel.
            if (!cachedData) gameOverParts[3] =
                    String.valueOf(calculateRankCode(0, building.getCapacity(),
                            building.getBonusRate(), building.getBonus(), building.getMaxLevel()));

            gameOverRank = parseIntSafe(gameOverParts[3]);
            if (gameOverRank > 0) {
                binding.tradingRow.messageLayout.setVisibility(View.VISIBLE);
                binding.tradingRow.messageText.setText(getGameOverMessage(gameOverRank));
                binding.tradingRow.emojiText.setText(getRankEmoji(gameOverRank));
            }
        }

        // Companies
        if (building.getDelay() > 0) {
            binding.companiesRow.container.setVisibility(View.VISIBLE);
            binding.companiesRow.iconImage.setImageResource(R.drawable.leaderboard_companies_dark);
            binding.companiesRow.titleText.setText(R.string.company);

            binding.companiesRow.valueText.setText(ViewUtils.formatCurrency(building.getDelay()));
            binding.companiesRow.rankText.setText(String.format(Locale.getDefault(), "%d", building.getRepairCost()));

            if (!hasRank) {
                binding.companiesRow.secondaryLayout.setVisibility(View.GONE);
            } else {
                binding.companiesRow.secondaryText.setText(ViewUtils.formatCurrency(building.getSpeed()));
            }

            binding.companiesRow.recordText.setText(ViewUtils.formatCurrency(building.getHarvest()));
            binding.companiesRow.container.setOnClickListener(v -> openCompaniesLeaderboard(v));

            // Type 2 runs the same tests as type 0, but a first place picks from 26 to 30 and
            // reaching the cost gives 25.
            if (!cachedData)
                gameOverParts[4] =
                        String.valueOf(calculateRankCode(2, building.getRepairCost(),
                                building.getDelay(), building.getSpeed(), building.getHarvest()));

            gameOverRank = parseIntSafe(gameOverParts[4]);
            if (gameOverRank > 0) {
                binding.companiesRow.messageLayout.setVisibility(View.VISIBLE);
                binding.companiesRow.messageText.setText(getGameOverMessage(gameOverRank));
                binding.companiesRow.emojiText.setText(getRankEmoji(gameOverRank));
            }
        } else {
            binding.companiesRow.container.setVisibility(View.GONE);
            // Set even when cached data is in use, although the parts are saved only after a
            // recompute.
            gameOverParts[4] = "0";
        }

        // Challenges
        binding.challengesRow.container.setVisibility(View.VISIBLE);

        // Wins go in the primary box, which turns green above zero. getSize, the number the type 1
        // rules weigh against wins, goes in the secondary box, which turns red above zero.
        binding.challengesRow.primaryCountText.setText(String.format(Locale.getDefault(), "%d", building.getChallengeWins()));
        if (building.getChallengeWins() > 0) {
            binding.challengesRow.primaryCountText.setBackgroundResource(R.drawable.box_green);
        }

        binding.challengesRow.secondaryCountText.setText(String.format(Locale.getDefault(),"%d", building.getSize()));
        if (building.getSize() > 0) {
            binding.challengesRow.secondaryCountText.setBackgroundResource(R.drawable.box_red);
        }

        binding.challengesRow.container.setOnClickListener(v -> openChallenges(v));

        // The daily-top line appears only for a positive count, formatted into daily_top_won with
        // the device locale.
        if (building.getCount() > 0) {
            binding.challengesRow.dailyTopLayout.setVisibility(View.VISIBLE);
            binding.challengesRow.dailyTopText.setText(String.format(Locale.getDefault(), getString(R.string.daily_top_won),
                    building.getCount()));
        }

        // Type 1 compares wins with getSize; base and cost are unused, so zeros are passed.
        if (!cachedData)
            gameOverParts[5] =
                    String.valueOf(calculateRankCode(1, building.getChallengeWins(), building.getSize(), 0, 0));

        gameOverRank = parseIntSafe(gameOverParts[5]);
        if (gameOverRank > 0) {
            binding.challengesRow.messageLayout.setVisibility(View.VISIBLE);
            binding.challengesRow.messageText.setText(getGameOverMessage(gameOverRank));
            binding.challengesRow.emojiText.setText(getRankEmoji(gameOverRank));
        }

        // The tournament row depends on the ConfigValue tournament being positive. When it is not,
        // slot 6 is forced to 0 and the row is hidden.
        if (ConfigValue.getConfigValue("tournament") > 0) {
            binding.tournamentRow.container.setVisibility(View.VISIBLE);
            binding.tournamentRow.primaryCountText.setText(String.format(Locale.getDefault(),"%d", building.getDuration()));
            binding.tournamentRow.secondaryCountText.setText(String.format(Locale.getDefault(),"%d", building.getTournamentRank()));

            binding.tournamentRow.container.setOnClickListener(v -> openTournamentLeaderboard(v));

            // Type 3 looks only at the tournament rank; the three amounts are passed as zeros.
            if (!cachedData)
                gameOverParts[6] =
                        String.valueOf(calculateRankCode(3, building.getTournamentRank(), 0,0,0));

            gameOverRank = parseIntSafe(gameOverParts[6]);
            if (gameOverRank > 0) {
                binding.tournamentRow.messageLayout.setVisibility(View.VISIBLE);
                binding.tournamentRow.messageText.setText(getGameOverMessage(gameOverRank));
                binding.tournamentRow.emojiText.setText(getRankEmoji(gameOverRank));
            }
        } else {
            gameOverParts[6] = "0";
            binding.tournamentRow.container.setVisibility(View.GONE);
        }

        // Save copy
        if (!cachedData) {
            // Writes the seven parts with Q between them, the same form the split above reads
            // back.
            String gameOverCopyToSave = TextUtils.join("Q", gameOverParts);
            AppPrefs.GameOverCopy.setGameOverCopy(getContext(), gameOverCopyToSave);
        }
    }

    /**
     * Turns a category's rank and amounts into a message code, where 0 means no message. Tests run
     * in order and the first hit wins, so a first place comes before the cost and base checks.
     */
    private int calculateRankCode(int type, int rank, int max, int base, int cost) {
        if (type == 0) { // Equity, sales, interest and trading
            // First place
            if (rank == 1) {
                // StringUtils.randomBetween picks the code, so the same result can yield different
                // first-place texts; the cache in showStatRows keeps one pick.
                return StringUtils.randomBetween(10, 19);
            }

            // A value that reaches the cost gives 1 and is tested before the base. Example: max
            // 5000, base 3000, cost 6000 fails here (5000 < 6000) and returns 2 below; with cost
            // 4000 it returns 1.
            if (cost > 0 && max >= cost) {
                return 1;
            }

            // The value must be strictly above the base; a value equal to the base returns 0.
            if (base > 0 && max > base) {
                return 2;
            }
        } else if (type == 1) { // Challenges
            // More won than lost
            if (rank > max) {
                // Example: 3 wins and 1 loss pick from 36 to 39; 1 win and 3 losses pick from 43
                // to 46; 2 and 2 give 35.
                return StringUtils.randomBetween(36, 39);
            }

            // More lost than won
            if (max > rank)
                return StringUtils.randomBetween(43, 46);

            // Tie
            if (rank > 0 && rank == max)
                return 35;
        } else if (type == 2) { // Companies
            // First place
            if (rank == 1) {
                return StringUtils.randomBetween(26, 30);
            }

            if (cost > 0 && max >= cost) {
                return 25;
            }

            if (base > 0 && max > base) {
                return 2;
            }
        } else if (type == 3) { // Tournament
            // A rank of 0 returns 0 before the bands are checked.
            if (rank == 0) {
                return 0;
            }

            // Each band is an inclusive upper bound: rank 12 fails 1 and 5 and returns 52, and
            // anything above 100 falls through to 0.
            if (rank == 1) {
                // [50]Tournament #1
                return 50;
            } else if (rank <= 5) {
                // [51]Tournament Top 5
                return 51;
            } else if (rank <= 15) {
                // [52]Tournament Top 15
                return 52;
            } else if (rank <= 25) {
                // [53]Tournament Top 25
                return 53;
            } else if (rank <= 50) {
                // [54]Tournament Top 50
                return 54;
            } else if (rank <= 100) {
                // [55]Tournament Top 100
                return 55;
            }
        }

        // Reached when no rule matches, for example a 0-0 challenge record, a type 0 row that is
        // not first and has zero cost and base, or an unknown type.
        return 0;
    }

    /**
     * Inflates one small medal cell without attaching it, because the caller adds it to the grid.
     * Loads the achievement's picture with the achievement drawable as placeholder.
     */
    private View createAchievementView(int level, GridLayout gridLayout,
                                       Map<Integer, Achievement> achievementsMap) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.achievement_item_small, gridLayout, false);
        ImageView mediImage = (ImageView) view.findViewById(R.id.medal_image);
        // Looked up by the unlocked level id; a miss is handled in the else branch below.
        final Achievement achievement = achievementsMap.get(level);
        if (achievement != null) {
            ViewUtils.loadImage(getActivity(), mediImage,
                    achievement.getPictureUrl(), R.drawable.achievement);

            // A tap shows the achievement's localized text in a snackbar; 0 is passed as the last
            // ViewUtils.showSnackbar argument.
            mediImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String infoMessage = String.format("%s",
                            achievement.getLocalizedText(getContext()));
                    ViewUtils.showSnackbar(getActivity(),
                            infoMessage, 0);
                }
            });
        } else {
            // An unknown id is logged and the SyncBookmark preference is set to 0. The cell is
            // still returned, with the layout's default image.
            Log.e(TAG, "Achievement not found: " + level);
            AppPrefs.SyncBookmark.setSyncBookmark(getContext(), 0);
        }

        return view;
    }

    /**
     * Returns 0 for text that is not a number, such as an empty cache part, and logs that text;
     * callers treat 0 as no message.
     */
    private int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unable to convert [" + value + "] to number");
        }

        return result;
    }

    /**
     * Looks up the string resource for a rank code; a code without a case yields an empty string.
     */
    private String getGameOverMessage(int code) {
        String message = "";
        switch (code) {
            case 1:
                message = getString(R.string.game_over_1);
                break;

            case 2:
                message = getString(R.string.game_over_2);
                break;

            case 10:
                message = getString(R.string.game_over_10);
                break;

            case 11:
                message = getString(R.string.game_over_11);
                break;

            case 12:
                message = getString(R.string.game_over_12);
                break;

            case 13:
                message = getString(R.string.game_over_13);
                break;

            case 14:
                message = getString(R.string.game_over_14);
                break;

            case 15:
                message = getString(R.string.game_over_15);
                break;

            case 16:
                message = getString(R.string.game_over_16);
                break;

            case 17:
                message = getString(R.string.game_over_17);
                break;

            case 18:
                message = getString(R.string.game_over_18);
                break;

            case 19:
                message = getString(R.string.game_over_19);
                break;

            case 25:
                message = getString(R.string.game_over_25);
                break;

            case 26:
                message = getString(R.string.game_over_26);
                break;

            case 27:
                message = getString(R.string.game_over_27);
                break;

            case 28:
                message = getString(R.string.game_over_28);
                break;

            case 29:
                message = getString(R.string.game_over_29);
                break;

            case 30:
                message = getString(R.string.game_over_30);
                break;

            case 35:
                message = getString(R.string.game_over_35);
                break;

            case 36:
                message = getString(R.string.game_over_36);
                break;

            case 37:
                message = getString(R.string.game_over_37);
                break;

            case 38:
                message = getString(R.string.game_over_38);
                break;

            case 39:
                message = getString(R.string.game_over_39);
                break;

            case 43:
                message = getString(R.string.game_over_43);
                break;

            case 44:
                message = getString(R.string.game_over_44);
                break;

            case 45:
                message = getString(R.string.game_over_45);
                break;

            case 46:
                message = getString(R.string.game_over_46);
                break;

            case 50:
                message = getString(R.string.game_over_50);
                break;

            case 51:
                message = getString(R.string.game_over_51);
                break;

            case 52:
                message = getString(R.string.game_over_52);
                break;

            case 53:
                message = getString(R.string.game_over_53);
                break;

            case 54:
                message = getString(R.string.game_over_54);
                break;

            case 55:
                message = getString(R.string.game_over_55);
                break;
        }

        return message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the returned root is attached by the fragment
        // framework.
        binding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.game_over_player, container, false);

        // Lets bound expressions in the layout observe LiveData within this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        // Both calls write through the binding, so they must come after it is inflated.
        showPlayerProfile();
        populateGameOverStats();

        FarmState farmState = CyteTecApplication.getSession().farm;
        if (farmState != null) {
            binding.levelText.setText(String.format(getString(R.string.level_X), farmState.getLevel()));

            // The bar's maximum is levelNext minus the points already counted (levelPoints -
            // levelRemain), and levelRemain is the progress. Example: next 1000, points 700,
            // remain 200 give a maximum of 500 and progress of 200.
            binding.levelProgress.setMax(farmState.getLevelNext() - (farmState.getLevelPoints() - farmState.getLevelRemain()));
            binding.levelProgress.setProgress(farmState.getLevelRemain());

            // League
            binding.leagueImage.setImageResource(LeagueInfo.leagueDrawable(farmState.getLeague()));

            AlertIcons.bindIcon(getActivity(), binding.alertIcon, farmState.getBadge());
        } else {
            // Without farm state, the level text and bar are hidden, while the league image and
            // alert icon stay as laid out.
            binding.levelText.setVisibility(View.GONE);
            binding.levelProgress.setVisibility(View.GONE);
        }

        binding.gameHistoryButton.setOnClickListener(v -> openGameHistory(v));
        binding.achievementsButton.setOnClickListener(v -> openAchievements(v));
        binding.overallLeaderboardButton.setOnClickListener(v -> openOverallLeaderboard(v));
        binding.shareChallengeButton.setOnClickListener(v -> shareChallenge(v));

        // The share button contains a tutorial bubble whose text view is set here.
        TextView tutorialContentText = binding.shareChallengeButton.findViewById(R.id.tutorial_text);
        tutorialContentText.setText(R.string.game_over_share_challenge);

        return binding.getRoot();
    }

    /**
     * Greenrobot EventBus calls methods named onEventMainThread on the main thread.
     */
    public void onEventMainThread(ProfileUpdatedEvent event) {
        // Refresh profile
        showPlayerProfile();

        // Removing the sticky event stops the next registerSticky in onResume from delivering it
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        // The fragment is passed to EventBus.getDefault() before super.onPause, and again in onResume after
        // super.onResume, so the two calls bracket the resumed state.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky ProfileUpdatedEvent at once, so an update
        // posted while paused refreshes the header on return.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass; all setup happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments; all content comes from the session, the database and preferences in
     * onCreateView.
     */
    public static GameOverFragment newInstance() {
        return new GameOverFragment();
    }
}
