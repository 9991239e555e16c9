/*
 * Binds company members into RecyclerView rows showing name, worth, wall image, badge, roles and,
 * optionally, vote and soup counts. The constructor fixes the row mode and takes a snapshot of the
 * session company's founder id and soup quantity. setMembers supplies the list, and the caller
 * must then announce it with a notify call. In selectable mode a row tap posts an
 * ElectionRequestEvent on the bus; otherwise it opens the player's info screen. Binding sets the
 * visibility, text and listener of each changeable part so that recycled views do not keep an
 * earlier member's data.
 */
package app.company.ui;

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

import app.analytics.CrashReporter;
import app.farm.model.AlertIcons;
import app.farm.model.Company;
import app.farm.model.Member;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.realm.migrations.AppPrefs;
import app.ui.ViewUtils;

import events.ElectionRequestEvent;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private static final String TAG = "s0";
    private final Context context;
    /**
     * When true, rows post election requests instead of opening the player screen.
     */
    private final boolean selectable;
    private final boolean loadImages;
    /**
     * When true, active members' rows show vote and soup counts.
     */
    private final boolean showStats;
    private List<Member> members;

    /**
     * Taken once from the session company in the constructor, or 0 when there was no company. A
     * later company change is not seen by this adapter.
     */
    private int founderId;
    /**
     * Holds the company's soup quantity; when it is 0, every soup cell shows 0.
     */
    private int voteCount;

    /**
     * Looks up each row view once, so binding does no view searches.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarImage;
        public final TextView nameText;
        public final ImageView badgeImage;
        public final TextView positionText;
        public final TextView equityText;
        public final ImageView wallImage;
        public final View statsView;
        public final TextView votesText;
        public final TextView soupText;

        public MemberViewHolder(View v) {
            super(v);
            avatarImage = v.findViewById(R.id.member_image);
            nameText = v.findViewById(R.id.member_name);
            badgeImage = v.findViewById(R.id.player_badge);
            positionText = v.findViewById(R.id.member_position);
            equityText = v.findViewById(R.id.member_equity);
            wallImage = v.findViewById(R.id.member_wall);
            statsView = v.findViewById(R.id.stats);
            votesText = v.findViewById(R.id.votes);
            soupText = v.findViewById(R.id.soup);
        }
    }

    /**
     * The image preference is also read only once here, so a change to it needs a new adapter.
     */
    public MemberListAdapter(Context context, boolean selectable, boolean showStats) {
        this.context = context;
        this.selectable = selectable;
        this.loadImages = GameManager.areImagesEnabled(context);
        this.showStats = showStats;

        Company active = CyteTecApplication.getSession().company;
        if(active == null) {
            this.founderId = 0;
            this.voteCount = 0;
        } else {
            this.founderId = active.getFounderId();
            this.voteCount = active.getSoupQuantity();
        }
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        try {
            final Member m = members.get(position);
            holder.nameText.setText(m.getName());

            // The current user's row shows equity from the local farm instead of the member's
            // worth value.
            if (m.getId() == AppPrefs.UserId.getUserId(context)) {
                FarmState farm = CyteTecApplication.getSession().farm;
                holder.equityText.setText(ViewUtils.formatCurrency(farm.getEquity()));
            } else  if (m.isActive() && m.getWorth() == 0) {
                holder.equityText.setText(R.string.unknown_dollar);
            } else {
                holder.equityText.setText(ViewUtils.formatCurrency(m.getWorth()));
            }

            if (m.getWall() > 0) {

                // Only values 1 to 3 set an image. A larger value makes the view visible with
                // no image.
                switch (m.getWall()) {
                    case 1:
                        holder.wallImage.setImageResource(R.drawable.wall_1);
                        break;
                    case 2:
                        holder.wallImage.setImageResource(R.drawable.wall_2);
                        break;
                    case 3:
                        holder.wallImage.setImageResource(R.drawable.wall_3);
                        break;
                    default:
                        holder.wallImage.setImageDrawable(null);
                        break;
                }

                holder.wallImage.setVisibility(View.VISIBLE);
            } else {
                holder.wallImage.setVisibility(View.GONE);
            }

            // With images disabled, null is passed in place of the URL; the default drawable is
            // passed either way.
            ViewUtils.loadRoundedImage(context, holder.avatarImage, loadImages ? m.getPictureUrl() : null, R.drawable.avatar_default_round);
            AlertIcons.bindIcon(context, holder.badgeImage, m.getBadge());

            // Hidden first and shown only when a role text is built, so a recycled row does not
            // keep an old role. INVISIBLE keeps its space in the layout.
            holder.positionText.setVisibility(View.INVISIBLE);

            String rolesStr = "";
            if(m.getId() == founderId) {
                rolesStr = context.getString(R.string.founder);
            }

            // A founder who is also CEO gets both labels joined by " + ". Positions other than 1
            // and 2 add nothing, so a plain non-founder member shows no role.
            switch (m.getPosition()) {
                case 1:
                    if(!rolesStr.isEmpty()) {
                        rolesStr += " + ";
                    }
                    rolesStr += context.getString(R.string.position_ceo);
                    break;
                case 2:
                    if(!rolesStr.isEmpty()) {
                        rolesStr += " + ";
                    }
                    rolesStr += context.getString(R.string.position_director);
                    break;
            }

            if(!rolesStr.isEmpty()) {
                holder.positionText.setVisibility(View.VISIBLE);
                holder.positionText.setText(rolesStr);
            }

            // Inactive members get the translucent background.
            if (!m.isActive()) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_white_trans));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_white));
            }

            // The listener is replaced on each bind so that a recycled row acts on its current
            // member.
            if (selectable) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ChooseMemberDialog2 receives this event while it is resumed.
                        EventBus.getDefault().post(new ElectionRequestEvent(m));
                    }
                });
            } else {

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PlayerInfoActivity.class);
                        intent.putExtra("EXTRA_USER_ID", m.getId());
                        context.startActivity(intent);
                    }
                });
            }

            // statsView is hidden in other cases, so a recycled row does not keep an earlier
            // member's stats.
            if(showStats && m.isActive()) {
                holder.statsView.setVisibility(View.VISIBLE);
                holder.votesText.setText(String.format(Locale.getDefault(), "%d", m.getVotes()));
                // Shows 0 whenever the company's soup quantity is 0, whatever the member holds.
                int soup = voteCount > 0 ? m.getSoup() : 0;
                holder.soupText.setText(String.format(Locale.getDefault(), "%d", soup));
            } else {
                holder.statsView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the CompanyMemberHolder", ex);
            CrashReporter.recordException(ex);
        }
    }
    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_item, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setMembers provides a list.
        if (this.members == null) {
            return 0;
        }
        return members.size();
    }

    /**
     * Stores the caller's list itself and does not notify. The caller must call a notify method
     * afterwards, as ChooseMemberDialog2 does.
     */
    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
