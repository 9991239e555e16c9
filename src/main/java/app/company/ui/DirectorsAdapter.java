/*
 * Fills a RecyclerView with a company's members, showing each one's name, avatar, badge, worth,
 * position and an action label that depends on that position. Position 3 members at or above the
 * configured minimum level get a promote action. Position 2 members other than the current user
 * get a demote action. Each action posts a CompanyActionResultEvent on the EventBus for another
 * component to handle. The list comes from setMembers, and callers must notify the adapter after
 * setting it.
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

import java.util.List;

import app.analytics.CrashReporter;
import app.farm.model.AlertIcons;
import app.farm.model.ConfigValue;
import app.farm.model.Member;
import app.cytetec.GameManager;
import app.ui.ViewUtils;
import de.greenrobot.event.EventBus;
import events.CompanyActionResultEvent;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

/** The RecycleView adapter for the members list */
public class DirectorsAdapter extends RecyclerView.Adapter<DirectorsAdapter.DirectorHolder> {

    private List<Member> members;
    private final Context context;
    private int currentUserId;
    /**
     * Read once from GameManager in the constructor. When false, null is passed as the image URL
     * so every row shows the default avatar.
     */
    private final boolean showAvatars;
    // Minimum level a member needs before being promoted
    private final int minLevel;

    private static final String TAG = "g0";

    public DirectorsAdapter(Context context, int currentUserId) {
        this.context = context;
        this.currentUserId = currentUserId;
        this.showAvatars = GameManager.areImagesEnabled(context);
        // Read once from the "cpy_dir_level" config value; the cast to int drops any fractional
        // part.
        this.minLevel = (int) ConfigValue.getConfigValue("cpy_dir_level");
    }

    public class DirectorHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name,
                equity,
                position,
                action;
        public final ImageView badge;

        public DirectorHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_image);
            name = itemView.findViewById(R.id.member_name);
            badge = itemView.findViewById(R.id.player_badge);
            equity = itemView.findViewById(R.id.member_equity);
            position = itemView.findViewById(R.id.member_position);
            action = itemView.findViewById(R.id.member_action);
        }
    }

    @Override
    public void onBindViewHolder(DirectorHolder holder, final int position) {
        // A failure while binding one row is logged and sent to CrashReporter, so it does not take
        // down the whole list.
        try {
            final Member member = members.get(position);
            holder.name.setText(member.getName());
            // An active member with a worth of 0 shows an unknown amount, while an inactive member
            // with 0 shows a formatted zero.
            if (member.isActive() && member.getWorth() == 0) holder.equity.setText(R.string.unknown_dollar);
            else holder.equity.setText(ViewUtils.formatCurrency(member.getWorth()));
            ViewUtils.loadRoundedImage(context, holder.avatar, showAvatars ? member.getPictureUrl() : null, R.drawable.avatar_default);
            AlertIcons.bindIcon(context, holder.badge, member.getBadge());
            switch (member.getPosition()) {
                case 1:
                    holder.position.setText(context.getString(R.string.position_ceo));
                    break;
                case 2:
                    holder.position.setText(context.getString(R.string.position_director));
                    break;
                default:
                    holder.position.setText(context.getString(R.string.position_member));
                    break;
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens PlayerInfoActivity for that member's id.
                    Intent intent = new Intent(context, PlayerInfoActivity.class);
                    intent.putExtra("EXTRA_USER_ID", member.getId());
                    context.startActivity(intent);
                }
            });
            // A position 3 member below minLevel gets a grey label with no action. Clearing the
            // listener matters because holders are reused and may still carry one from an earlier
            // row.
            if (member.getPosition() == 3) {
                if (member.getLevel() < minLevel) {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_grey));
                    holder.action.setText(context.getString(R.string.level_too_low));
                    holder.action.setOnClickListener(null);
                } else {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_green));
                    holder.action.setText(context.getString(R.string.promote));
                    // Tapping promote posts the member with action code 3.
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new CompanyActionResultEvent(member, 3));
                        }
                    });
                }
            } else if (member.getPosition() == 2) {
                // The current user in position 2 sees a grey founder label with no listener, so
                // they are never offered a demote action on themselves.
                if (member.getId() == currentUserId) {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_grey));
                    holder.action.setText(context.getString(R.string.founder));
                    holder.action.setOnClickListener(null);
                } else {
                    holder.action.setVisibility(View.VISIBLE);
                    holder.action.setBackgroundColor(ContextCompat.getColor(context, R.color.fw_new_red));
                    holder.action.setText(context.getString(R.string.demote));
                    holder.action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping demote posts the member with action code 4.
                            EventBus.getDefault().post(new CompanyActionResultEvent(member, 4));
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the DirectorHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    @Override
    public DirectorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.directors_list_item, parent, false);
        return new DirectorHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setMembers has supplied a list.
        return members == null ? 0 : members.size();
    }

    public void setMembers(List<Member> members) {
        // Keeps the caller's list reference without notifying the adapter, so changes appear only
        // after the caller calls a notify method.
        this.members = members;
    }
}
