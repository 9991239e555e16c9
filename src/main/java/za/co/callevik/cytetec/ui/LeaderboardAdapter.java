/*
 * Binds a growing list of leaderboard rows, either players or companies, into a RecyclerView.
 * Callers append pages with addEntries and patch single scores with updateEquity, and each change
 * notifies only the affected rows so the others keep their place. Binding takes the rank from the
 * row position and highlights the row whose id matches the signed-in player or company. A tap
 * opens the matching info screen, and when images are enabled the first nine rows load avatars.
 */
package za.co.callevik.cytetec.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CrashReporter;
import app.cytetec.GameManager;
import app.farm.model.AlertIcons;
import app.farm.model.LeaderboardEntry;
import app.realm.migrations.AppPrefs;
import app.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.company.CompanyInfoActivity;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    private static final String LOG_TAG = "i";
    private final Context context;
    private final LeaderboardType type;
    /**
     * Read once from stored prefs when the adapter is built. Rows are compared against these ids
     * to pick the highlighted background, so a later account or company change needs a new
     * adapter.
     */
    private final int ownPlayerId;
    private final int ownCompanyId;
    private final List<LeaderboardEntry> entries = new ArrayList<>();
    private final boolean showCost;
    /**
     * Also read once at construction; when false, binding never touches the image views.
     */
    private final boolean avatarsEnabled;

    public LeaderboardAdapter(Context context, LeaderboardType type, boolean showCost) {
        this.context = context;
        this.type = type;
        this.ownPlayerId = AppPrefs.UserId.getUserId(context);
        this.ownCompanyId = AppPrefs.CompanyId.getCompanyId(context);
        this.showCost = showCost;
        this.avatarsEnabled = GameManager.areImagesEnabled(context);
    }

    /**
     * Appends after the current rows and reports only the inserted range. With 20 rows and a page
     * of 10, rows 20 to 29 are inserted. An empty page changes nothing and sends no notification.
     */
    public void addEntries(List<LeaderboardEntry> entries) {
        int start = this.entries.size();
        if (entries.size() > 0) {
            this.entries.addAll(entries);
            notifyItemRangeInserted(start, entries.size());
        }
    }

    /**
     * Ranks come from position alone, so entries must already be in ranking order: position 0
     * shows "1". Any exception while binding is logged and reported, and the row is left as far as
     * binding got.
     */
    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        try {
            final LeaderboardEntry entry = entries.get(position);
            holder.rankText.setText(String.format(Locale.getDefault(), "%d", position + 1));
            holder.nameText.setText(entry.getName());
            // With showCost, equity 0 shows the unknown-dollar string instead of a formatted zero.
            // Without it, equity is always formatted as a plain number, zero included.
            if (showCost) {
                if (entry.getEquity() == 0) {
                    holder.equityText.setText(R.string.unknown_dollar);
                } else {
                    holder.equityText.setText(ViewUtils.formatCurrency(entry.getEquity()));
                }
            } else {
                holder.equityText.setText(ViewUtils.formatNumber(entry.getEquity()));
            }
            // Company rows compare against the stored company id and open CompanyInfoActivity.
            // Player rows compare against the player id and open PlayerInfoActivity. A fresh
            // listener is set on each bind, so a recycled view opens the entry it now shows rather
            // than its earlier one.
            if (type == LeaderboardType.COMPANY) {
                if (entry.getId() == ownCompanyId) {
                    holder.itemView.setBackgroundResource(R.drawable.leaderboard_item_background_own);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.leaderboard_item_background);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompanyInfoActivity.class);
                        intent.putExtra("EXTRA_COMPANYID", entry.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                if (entry.getId() == ownPlayerId) {
                    holder.itemView.setBackgroundResource(R.drawable.leaderboard_item_background_own);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.leaderboard_item_background);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlayerInfoActivity.class);
                        intent.putExtra("EXTRA_USER_ID", entry.getId());
                        context.startActivity(intent);
                    }
                });
            }
            if (avatarsEnabled) {
                // Both image views are hidden first so a view recycled from a top row doesn't
                // carry its image into a lower one. Only positions 0 to 8 turn the box back on, so
                // position 9, the tenth row, stays without an image.
                holder.imageBox.setVisibility(View.GONE);
                holder.badgeImage.setVisibility(View.GONE);
                if (position < 9) {
                    holder.imageBox.setVisibility(View.VISIBLE);
                    // show avatar
                    if (type == LeaderboardType.PLAYER) {
                        // Players fall back to the default player avatar and have their badge
                        // handed to AlertIcons.bindIcon. Companies fall back to the company
                        // default and get no badge call.
                        ViewUtils.loadRoundedImage(context, holder.avatarImage, entry.getAvatarUrl(), R.drawable.avatar_default_round);
                        AlertIcons.bindIcon(context, holder.badgeImage, entry.getBadge());
                    } else {
                        ViewUtils.loadRoundedImage(context, holder.avatarImage, entry.getAvatarUrl(), R.drawable.company_avatar_default_round);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in binding view to the LeaderboardViewHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_item, parent, false);
        return new LeaderboardViewHolder(v);
    }

    /**
     * Walks every row, so each entry with this id is updated and redrawn, duplicates included. An
     * id that isn't present changes nothing.
     */
    public void updateEquity(int userId, int equity) {
        for (int i = 0; i < entries.size(); i++) {
            LeaderboardEntry entry = entries.get(i);
            if (entry.getId() == userId) {
                entry.setEquity(equity);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The entry's own id serves as the item id, so two entries with the same id share an item id.
     */
    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them.
     */
    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        public final TextView rankText;
        public final TextView nameText;
        public final TextView equityText;
        public final View imageBox;
        public final ImageView avatarImage;
        public final ImageView badgeImage;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.player_rank);
            nameText = (TextView) itemView.findViewById(R.id.player_name);
            equityText = (TextView) itemView.findViewById(R.id.player_equity);
            imageBox = itemView.findViewById(R.id.image_box);
            avatarImage = (ImageView) itemView.findViewById(R.id.image);
            badgeImage = (ImageView) itemView.findViewById(R.id.badge);
        }
    }

    /**
     * Chooses which stored id highlights a row and which info screen a tap opens.
     */
    enum LeaderboardType {
        PLAYER,
        COMPANY
    }

}
