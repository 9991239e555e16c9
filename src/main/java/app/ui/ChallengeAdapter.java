/*
 * Supplies rows for a RecyclerView of challenges, each showing the amount plus both players'
 * avatar, name, equity and badge. The activity or fragment hands in data through setItems, which
 * only swaps the list reference and does not notify the view here. Binding colours the two avatar
 * circles by comparing equities, and tapping an avatar opens PlayerInfoActivity for that player's
 * user id. Any exception while binding a row is logged and reported rather than thrown.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import app.farm.model.AlertIcons;
import app.farm.model.Challenge;
import app.farm.model.LeagueInfo;
import app.cytetec.GameManager;
import app.analytics.CrashReporter;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder> {

    private static final String TAG = "t1";

    /**
     * Null until setItems is called; getItemCount then reports 0.
     */
    private List<Challenge> items;
    /**
     * Read once in the constructor, so changing the image setting later only takes effect in a new
     * adapter.
     */
    private final boolean showAvatars;
    private final Context context;

    public ChallengeAdapter(Context context) {
        this.context = context;
        this.showAvatars = GameManager.areImagesEnabled(context);
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position) {
        // Any failure while filling a row, such as a missing player, is caught, so that row keeps
        // whatever the recycled holder showed before.
        try {
            Challenge challenge = items.get(position);

            /* eggs */
            holder.eggsText.setText(String.format(Locale.getDefault(), "%d", challenge.getAmount()));

            /* primary player */
            final LeagueInfo player1Facility = challenge.getChallenger();
            // With avatars turned off, a null URL is passed together with the default round avatar
            // resource.
            ViewUtils.loadRoundedImage(context, holder.player1Avatar, showAvatars ? player1Facility.getPictureUrl() : null, R.drawable.avatar_default_round);
            holder.player1Name.setText(player1Facility.getName());
            boolean player1Unknown = false;
            // Zero equity is treated as unknown; the flag set here also feeds the circle colouring
            // below.
            if (player1Facility.getEquity() == 0) {
                player1Unknown = true;
                holder.player1Equity.setText(R.string.unknown_dollar);
            } else {
                holder.player1Equity.setText(ViewUtils.formatCurrency(player1Facility.getEquity()));
            }
            // Listeners are set again on every bind, so a recycled holder opens the player now
            // shown rather than an earlier one.
            holder.player1Avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent infoIntent = new Intent(context, PlayerInfoActivity.class);
                    infoIntent.putExtra("EXTRA_USER_ID", player1Facility.getUserId());
                    context.startActivity(infoIntent);
                }
            });
            AlertIcons.bindIcon(context, holder.player1Badge, player1Facility.getBadge());

            /* second player */
            final LeagueInfo player2Facility = challenge.getRecipient();
            ViewUtils.loadRoundedImage(context, holder.player2Avatar, showAvatars ? player2Facility.getPictureUrl() : null, R.drawable.avatar_default_round);
            holder.player2Name.setText(player2Facility.getName());
            boolean player2Unknown = false;
            if (player2Facility.getEquity() == 0) {
                player2Unknown = true;
                holder.player2Equity.setText(R.string.unknown_dollar);
            } else {
                holder.player2Equity.setText(ViewUtils.formatCurrency(player2Facility.getEquity()));
            }
            holder.player2Avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent infoIntent = new Intent(context, PlayerInfoActivity.class);
                    infoIntent.putExtra("EXTRA_USER_ID", player2Facility.getUserId());
                    context.startActivity(infoIntent);
                }
            });
            AlertIcons.bindIcon(context, holder.player2Badge, player2Facility.getBadge());

            /* status */
            holder.status.setVisibility(View.GONE);

            /* colour the avatar background circle */
            if (player1Unknown || player2Unknown || player1Facility.getEquity() == player2Facility.getEquity()) {
                // Both circles turn dark blue when either equity is unknown or both are equal.
                holder.player1AvatarBack.setImageResource(R.drawable.circle_blue_dark);
                holder.player2AvatarBack.setImageResource(R.drawable.circle_blue_dark);
            } else if (player1Facility.getEquity() > player2Facility.getEquity()) { // comparison based on equity
                // Example: equities 500 and 300 give green for the first player and red for the
                // second; 300 and 500 swap the colours.
                holder.player1AvatarBack.setImageResource(R.drawable.circle_green);
                holder.player2AvatarBack.setImageResource(R.drawable.circle_red);
            } else if (player1Facility.getEquity() < player2Facility.getEquity()) {
                holder.player1AvatarBack.setImageResource(R.drawable.circle_red);
                holder.player2AvatarBack.setImageResource(R.drawable.circle_green);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in binding view to the ChallengeViewHolder", e);
            CrashReporter.recordException(e);
        }

    }

    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever the view type.
        final int layoutRes = R.layout.challenge_box_accepted;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ChallengeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    public void setItems(List<Challenge> data) {
        this.items = data;
    }

    @Override
    public long getItemId(int position) {
        // Returns the challenge's own id, so the position must lie within the current list.
        return items.get(position).getId();
    }


    /**
     * Looks up each child view once per inflated row, so binding does not have to search the
     * layout again.
     */
    public class ChallengeViewHolder extends RecyclerView.ViewHolder {
        public final TextView eggsText;
        final ImageView player1Avatar;
        final TextView player1Name;
        final TextView player1Equity;
        final ImageView player1AvatarBack;
        final ImageView player1Badge;
        final ImageView player2Avatar;
        final TextView player2Name;
        final TextView player2Equity;
        final ImageView player2AvatarBack;
        final ImageView player2Badge;
        final TextView status;

        public ChallengeViewHolder(View view) {
            super(view);
            this.eggsText = (TextView) view.findViewById(R.id.eggs);
            this.player1Avatar = (ImageView) view.findViewById(R.id.player1_avatar);
            this.player1Name = (TextView) view.findViewById(R.id.player1_name);
            this.player1Equity = (TextView) view.findViewById(R.id.player1_equity);
            this.player1AvatarBack = (ImageView) view.findViewById(R.id.player1_avatar_back);
            this.player1Badge = (ImageView) view.findViewById(R.id.player1_badge);
            this.player2Avatar = (ImageView) view.findViewById(R.id.player2_avatar);
            this.player2Name = (TextView) view.findViewById(R.id.player2_name);
            this.player2Equity = (TextView) view.findViewById(R.id.player2_equity);
            this.player2AvatarBack = (ImageView) view.findViewById(R.id.player2_avatar_back);
            this.player2Badge = (ImageView) view.findViewById(R.id.player2_badge);
            this.status = (TextView) view.findViewById(R.id.status);
        }
    }

}
