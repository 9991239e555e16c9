/*
 * Backs a RecyclerView of players. Each row shows a name, equity, avatar and badge from one
 * LeagueInfo entry, is tinted by whether the player is playing, and opens that player's info
 * screen on tap. The list is supplied through setPlayers and read by getItemCount,
 * onBindViewHolder and getItemId. Whether avatars load is fixed once, at construction.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.farm.model.AlertIcons;
import app.farm.model.LeagueInfo;

import app.cytetec.GameManager;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder> {

    private static final String TAG = "lb";

    private final Context context;
    /**
     * Read once from GameManager in the constructor, so a change to the image setting only affects
     * adapters created afterwards.
     */
    private final boolean avatarsEnabled;
    /**
     * Null until setPlayers is called; until then the adapter reports zero items.
     */
    private List<LeagueInfo> players;

    public PlayerListAdapter(Context context) {
        this.context = context;
        this.avatarsEnabled = GameManager.areImagesEnabled(context);
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {
        try {
            final LeagueInfo info = players.get(position);
            holder.nameView.setText(info.getName());

            // A playing player whose equity is exactly 0 shows the unknown-dollar text instead of
            // a formatted zero.
            if (info.isPlaying() && info.getEquity() == 0) {
                holder.equityView.setText(R.string.unknown_dollar);
            } else {
                holder.equityView.setText(ViewUtils.formatCurrency(info.getEquity()));
            }

            // When avatars are disabled, a null URL is passed, with the rounded default drawable
            // given as the fallback image.
            ViewUtils.loadRoundedImage(context, holder.avatarView, avatarsEnabled ? info.getPictureUrl() : null, R.drawable.avatar_default_round);

            AlertIcons.bindIcon(context, holder.badgeView, info.getBadge());

            if (info.isPlaying()) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_white));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_white_trans));
            }

            // The listener is rebuilt on every bind, so a recycled row opens the player now bound
            // to it rather than the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerInfoActivity.class);
                    intent.putExtra("EXTRA_USER_ID", info.getUserId());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A failure while binding a row is logged and reported instead of thrown, so that row
            // may keep values from its previous binding.
            Log.e(TAG, "Error in binding view to the PlayerHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_player_item, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (players == null) {
            return 0;
        }
        return players.size();
    }

    /**
     * Only swaps the reference and notifies no observers, so rows change on screen only after a
     * notify call.
     */
    public void setPlayers(List<LeagueInfo> players) {
        this.players = players;
    }

    @Override
    public long getItemId(int position) {
        // Uses the player's user id as the row id.
        return players.get(position).getUserId();
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {

        public final ImageView avatarView;
        public final TextView nameView;
        public final ImageView badgeView;
        public final TextView equityView;

        public PlayerViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.member_image);
            nameView = (TextView) view.findViewById(R.id.member_name);
            badgeView = (ImageView) view.findViewById(R.id.player_badge);
            equityView = (TextView) view.findViewById(R.id.member_equity);
        }

    }

}
