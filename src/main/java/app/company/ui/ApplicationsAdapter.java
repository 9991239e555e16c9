/*
 * Shows one pending company application per row and turns taps into actions. setMembers stores the
 * list and the owner triggers a refresh. RecyclerView then calls onCreateViewHolder to inflate
 * rows and onBindViewHolder to fill each one from the member at that position. Each bind attaches
 * three click handlers: the avatar opens the player's profile, and accept and reject post an event
 * on the default EventBus rather than calling the server here. A failure while binding one row is
 * logged and recorded, which leaves that row partly filled instead of crashing the whole list.
 */
package app.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.analytics.CrashReporter;
import app.farm.model.AlertIcons;
import app.farm.model.Member;
import app.cytetec.GameManager;
import app.ui.ViewUtils;

import events.ApplicationEvent;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

/**
 * The RecycleView adapter for the pending company applications. Accepting or rejecting a row posts
 * an ApplicationEvent with company action 1 (accept) or 2 (reject), which ApplicationsActivity
 * sends to the server.
 */
public class ApplicationsAdapter extends RecyclerView.Adapter<ApplicationsAdapter.ApplicationHolder> {

    private static final String TAG = ApplicationsAdapter.class.getSimpleName();

    /**
     * Supplies the string resources, the context for image loading and the starter for the profile
     * screen.
     */
    private final Activity activity;
    private final boolean showAvatars;
    /**
     * Null until setMembers is called. getItemCount then reports zero rows.
     */
    private List<Member> members;

    public ApplicationsAdapter(Activity activity) {
        this.activity = activity;
        // Read once here, so a later change to the image setting shows only in adapters created
        // after it.
        this.showAvatars = GameManager.areImagesEnabled(activity);
    }

    public class ApplicationHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final ImageView badge;
        public final TextView name,
                level,
                equity;
        public final View accept,
                reject;

        public ApplicationHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_image);
            badge = itemView.findViewById(R.id.player_badge);
            name = itemView.findViewById(R.id.member_name);
            level = itemView.findViewById(R.id.member_level);
            equity = itemView.findViewById(R.id.member_equity);
            accept = itemView.findViewById(R.id.button_accept);
            reject = itemView.findViewById(R.id.button_reject);
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, final int position) {
        try {
            final Member member = members.get(position);
            holder.name.setText(member.getName());
            holder.level.setText(String.format(activity.getString(R.string.level_X), member.getLevel()));
            // An active member with zero worth shows the unknown_dollar text instead of a
            // formatted zero. An inactive member with zero worth, and any member with nonzero
            // worth, gets the value formatted as currency.
            if (member.isActive() && member.getWorth() == 0) {
                holder.equity.setText(R.string.unknown_dollar);
            } else {
                holder.equity.setText(ViewUtils.formatCurrency(member.getWorth()));
            }
            // When images are off, a null URL is passed so only the default round avatar is drawn.
            ViewUtils.loadRoundedImage(activity, holder.avatar, showAvatars ? member.getPictureUrl() : null, R.drawable.avatar_default_round);
            AlertIcons.bindIcon(activity, holder.badge, member.getBadge());

            // Listeners are set again on every bind because holders are recycled. Each one
            // captures this bind's member, so a tap acts on the member the row now shows and not
            // on an earlier one.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PlayerInfoActivity.class);
                    intent.putExtra("EXTRA_USER_ID", member.getId());
                    activity.startActivity(intent);
                }
            });
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ApplicationEvent(member, 1));
                }
            });
            holder.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ApplicationEvent(member, 2));
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the ApplicationHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    @Override
    public ApplicationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the item layout's size attributes take effect.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.applications_list_item, parent, false);
        return new ApplicationHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Does not notify the adapter. The caller must trigger a refresh after swapping the list.
     */
    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
