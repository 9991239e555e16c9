/*
 * Fills a RecyclerView with the player's past games, one card per game. addGames appends pages of
 * games and reports only the inserted range, and onBindViewHolder writes dates, position, money
 * figures and achievement badges into each card. Badge data comes from an achievement map loaded
 * once in the constructor. Tapping a card opens HistoricLeaderboardActivity for that game.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.realm.migrations.Database.AchievementStore;
import app.analytics.CrashReporter;
import app.farm.model.Achievement;
import app.farm.model.Game;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.HistoricLeaderboardActivity;

public class GameHistoryAdapter extends RecyclerView.Adapter<GameHistoryAdapter.GameHistoryHolder> {
    private static final String TAG = "b6";

    /**
     * Grows only through addGames; nothing here removes or reorders games, so positions already
     * reported to the RecyclerView stay valid.
     */
    private final List<Game> games = new ArrayList<>();
    private final Context context;

    /**
     * Loaded once at construction; any achievement id missing from it is logged and gets no badge.
     */
    private final Map<Integer, Achievement> achievements ;


    public GameHistoryAdapter(Context context) {
        this.context = context;
        achievements = AchievementStore.getMap();
    }
    
    /**
     * The formatted date range doubles as the leaderboard screen's title, so the next screen does
     * not rebuild it.
     */
    private void openGameLeaderboard(Game game, String gameDates, View v) {
        Intent intent = new Intent(context, HistoricLeaderboardActivity.class);
        intent.putExtra("EXTRA_GAME_ID", game.getId());
        intent.putExtra("EXTRA_GAME_TITLE", gameDates);
        context.startActivity(intent);
    }

    /**
     * The start index is taken before appending, so that exactly the new rows are announced, for
     * example 10 existing and 5 new games give an insert of 5 rows at position 10. An empty list
     * changes nothing and triggers no notification.
     */
    public void addGames(List<Game> games) {
        final int start = this.games.size();
        if (games.size() > 0) {
            this.games.addAll(games);
            this.notifyItemRangeInserted(start, games.size());
        }
    }

    /**
     * Inflates without attaching and then adds the badge explicitly, so it gets the grid's layout
     * params; the achievement drawable is the image fallback.
     */
    private void addAchievementBadge(GridLayout view, Integer achievementId) {
        Achievement achievement = achievements.get(achievementId);
        if (achievement == null) {
            Log.e(TAG, "Achievement not found: " + achievementId);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View achievementView = inflater.inflate(R.layout.achievement_item_small, view, false);
        final ImageView medalView = achievementView.findViewById(R.id.medal_image);
        ViewUtils.loadImage(context, medalView, achievement.getPictureUrl(), R.drawable.achievement);
        view.addView(achievementView);
    }


    @Override
    public void onBindViewHolder(GameHistoryAdapter.GameHistoryHolder holder, int position) {
        // Any exception while binding is logged and reported, and the card is left partly filled
        // instead of crashing the list.
        try {
            final Game game = games.get(position);
            // Times are stored in seconds
            Date startDate = new Date(game.getStartTime() * 1000L);
            Date endDate = new Date(game.getEndTime() * 1000L);
            // The two Date values are formatted by the placeholders in the localized string
            // resource.
            final String gameDates = String.format(Locale.getDefault(), context.getString(R.string.game_start_end_dates), startDate, endDate);
            holder.gameDates.setText(gameDates);
            // The position is shown both as a ratio, such as "3/20", and on its own as "3".
            holder.farmPosition.setText(String.format(Locale.getDefault(), "%d/%d", game.getPosition(), game.getTotalPlayers()));
            holder.farmPosition2.setText(String.format(Locale.getDefault(), "%d", game.getPosition()));
            holder.farmEquity.setText(ViewUtils.formatCurrency(game.getEquity()));
            holder.farmMaxSale.setText(ViewUtils.formatCurrency(game.getMaxSale()));
            holder.farmInterest.setText(ViewUtils.formatCurrency(game.getInterest()));
            holder.farmTrading.setText(ViewUtils.formatCurrency(game.getTradingValue()));

            // Holders are reused, so badges from the previously bound game must be cleared before
            // adding this game's badges.
            holder.farmAchievements.removeAllViews();
            final List<Integer> achIds = game.getAchievementIds();
            // A game without an achievement list simply shows no badges.
            if (achIds != null) {
                for (int i = 0; i < achIds.size(); i++) {
                    addAchievementBadge(holder.farmAchievements, achIds.get(i));
                }
            }
            
            holder.box.setOnClickListener(v -> openGameLeaderboard(game, gameDates, v));
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the GameHistoryHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    @Override
    public GameHistoryAdapter.GameHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.game_history_item, parent, false);
        return new GameHistoryAdapter.GameHistoryHolder(v);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }


    /**
     * Uses the game's own id, so each row's id follows its game rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return games.get(position).getId();
    }

    /**
     * Looks up each view once per inflated card so that binding only sets values.
     */
    public class GameHistoryHolder extends RecyclerView.ViewHolder {
        public final View box;
        public final TextView gameDates;
        public final TextView farmEquity;
        public final TextView farmPosition;
        public final TextView farmPosition2;

        public final TextView farmMaxSale;
        public final TextView farmInterest;
        public final TextView farmTrading;

        public final GridLayout farmAchievements;

        public GameHistoryHolder(View v) {
            super(v);
            box = v.findViewById(R.id.box);
            gameDates = v.findViewById(R.id.game_dates);
            farmEquity = v.findViewById(R.id.farm_equity);
            farmPosition = v.findViewById(R.id.farm_position);
            farmPosition2 = v.findViewById(R.id.farm_position2);
            farmMaxSale = v.findViewById(R.id.farm_max_sale);
            farmInterest = v.findViewById(R.id.farm_interest);
            farmTrading = v.findViewById(R.id.farm_trading);
            farmAchievements = v.findViewById(R.id.farm_achievements);
        }
    }
}
