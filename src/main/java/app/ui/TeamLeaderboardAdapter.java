/*
 * Fills a RecyclerView with team standings. Each row shows the team's position, equity and
 * optional prize, plus a row of member avatars with the names joined into one line. setTeams
 * supplies the list, getItemCount treats a missing list as empty, and onBindViewHolder rebuilds
 * the member views of a row on every bind. The row of the user's own team, matched by the id read
 * from the session at construction, gets its own background.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.analytics.CrashReporter;
import app.farm.model.LeagueInfo;
import app.farm.model.TeamStanding;
import app.cytetec.GameManager;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class TeamLeaderboardAdapter extends RecyclerView.Adapter<TeamLeaderboardAdapter.TeamViewHolder> {
    private static final String tag = ChallengeAdapter.class.getSimpleName();
    private final Context context;
    private final boolean avatarsEnabled;
    /** The team id of this user */
    private final int ownUserId;
    private List<TeamStanding> teams;

    public TeamLeaderboardAdapter(Context context) {
        this.context = context;
        // Read once at construction, so a later change of the image setting shows only in a new
        // adapter.
        this.avatarsEnabled = GameManager.areImagesEnabled(context);
        this.ownUserId = CyteTecApplication.getSession().farm.getTeamId();
    }

    private void openPlayerInfo(LeagueInfo member, View view) {
        // Only the member's user id is passed on to PlayerInfoActivity.
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra("EXTRA_USER_ID", member.getUserId());
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        try {
            final TeamStanding team = teams.get(position);
            final int players = team.getMembers().size();

            holder.position.setText(String.valueOf(team.getPosition()));
            // A zero or negative equity shows the unknown-amount text instead of a formatted
            // value.
            if (team.getEquity() > 0) {
                holder.equity.setText(ViewUtils.formatCurrency(team.getEquity()));
            } else {
                holder.equity.setText(R.string.unknown_dollar);
            }

            String names = "";
            // Recycled holders still hold the member views of the row they showed before, so these
            // are cleared before this team's members are added.
            holder.members.removeAllViews();
            for (final LeagueInfo member : team.getMembers()) {

                final View view = LayoutInflater.from(context).inflate(R.layout.team_leaderboard_member, holder.members, false);

                final ImageView image = (ImageView) view.findViewById(R.id.image);

                if (players > 2) {
                    // reduce the avatar size as the number of players increase
                    int size = players == 3 ? 42 : players == 4 ? 34 : (players == 5 ? 26 : 18);
                    ViewUtils.setViewSize(context, image, size);
                }
                // With avatars off, a null URL is passed along with the default avatar resource.
                ViewUtils.loadRoundedImage(context, image, avatarsEnabled ? member.getPictureUrl() : null, R.drawable.avatar_default_round);

                image.setOnClickListener(view1 -> openPlayerInfo(member, view1));

                if (names.length() > 0) {
                    // Names are joined with commas, so members named X and Y give "X, Y".
                    names += ", ";
                }
                names = names.concat(member.getName());

                holder.members.addView(view);
            }

            holder.names.setText(names);

            // Compares the id taken from the session with this team's id to mark the user's own
            // team.
            if (ownUserId == team.getId()) {
                holder.box.setBackgroundResource(R.drawable.leaderboard_item_background_own);
            } else {
                holder.box.setBackgroundResource(R.drawable.leaderboard_item_background);
            }

            // The payout box is shown only for a positive prize and set to GONE otherwise, so
            // recycled rows do not keep another team's payout.
            if (team.getPrize() > 0) {
                holder.payoutBox.setVisibility(View.VISIBLE);
                holder.payout.setText(String.format(context.getString(R.string.won_eggs), team.getPrize()));
            } else {
                holder.payoutBox.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure while binding is logged and reported, and the row stays as far as it
            // got.
            Log.e(tag, "Error in binding view to the TeamViewHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_leaderboard_item, parent, false);
        return new TeamViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (teams == null) {
            return 0;
        }
        return teams.size();
    }

    public void setTeams(List<TeamStanding> teams) {
        // Only replaces the reference; no change notification is sent here.
        this.teams = teams;
    }

    @Override
    public long getItemId(int position) {
        return teams.get(position).getId();
    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {
        View box;
        TextView position;
        TextView equity;
        TextView names;
        LinearLayout members;
        View payoutBox;
        TextView payout;

        public TeamViewHolder(View v) {
            super(v);

            box = v.findViewById(R.id.box);
            position = (TextView) v.findViewById(R.id.position);
            equity = (TextView) v.findViewById(R.id.equity);
            names = (TextView) v.findViewById(R.id.names);
            members = (LinearLayout) v.findViewById(R.id.members);

            payoutBox = v.findViewById(R.id.payout_box);
            payout = (TextView) v.findViewById(R.id.payout);
        }
    }
}
