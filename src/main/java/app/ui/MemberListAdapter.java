/*
 * Lists chat members in a RecyclerView and turns each management tap into a MemberActionEvent on
 * EventBus, leaving the actual change to whoever subscribes. setMembers supplies the list, and
 * onBindViewHolder decides per role which of the accept, reject, promote, demote and remove
 * controls appear. Removal first goes through a confirmation dialog whose callback posts the
 * event. Tapping a row opens PlayerInfoActivity for that member.
 */
package app.ui;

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
import de.greenrobot.event.EventBus;
import events.MemberActionEvent;
import app.farm.model.AlertIcons;
import app.farm.model.ChatMember;
import app.cytetec.GameManager;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberHolder> {
    private static final String TAG = "c2";


    private final Activity activity;
    /**
     * Fixed at construction from the images setting; when false, no avatar URL is passed and the
     * default round avatar drawable is used instead.
     */
    private final boolean canManage;
    /**
     * Null until setMembers is called; getItemCount reports 0 in that case.
     */
    private List<ChatMember> members;

    public MemberListAdapter(Activity activity) {
        this.activity = activity;
        canManage = GameManager.areImagesEnabled(activity);
    }


    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        try {
            final ChatMember member = members.get(position);
            holder.memberName.setText(member.getName());
            ViewUtils.loadRoundedImage(activity, holder.memberImage, canManage ? member.getAvatarUrl() : null, R.drawable.avatar_default_round);
            AlertIcons.bindIcon(activity, holder.memberBadge, member.getBadge());

            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, PlayerInfoActivity.class);
                // The member's user id is narrowed to int for the extra.
                intent.putExtra("EXTRA_USER_ID", (int) member.getUserId());
                activity.startActivity(intent);
            });

            // Role 0: pending join request
            if (member.getRole() == 0) {
                holder.positionText.setVisibility(View.GONE);
                holder.positiveButton.setVisibility(View.VISIBLE);
                holder.positiveButton.setText(R.string.accept);
                holder.positiveButton.setOnClickListener(v -> {
                    EventBus.getDefault().post(new MemberActionEvent(member, 1));
                });

                holder.negativeButton.setVisibility(View.VISIBLE);
                holder.negativeButton.setText(R.string.reject);
                holder.negativeButton.setOnClickListener(v -> {
                    EventBus.getDefault().post(new MemberActionEvent(member, 2));
                });
            } else if (member.getRole() == 1) {
                holder.positionText.setVisibility(View.VISIBLE);
                holder.positionText.setText(R.string.member);

                holder.negativeButton.setVisibility(View.GONE);
                holder.positiveButton.setVisibility(View.VISIBLE);
                holder.positiveButton.setText(R.string.promote);
                holder.positiveButton.setOnClickListener(v -> {
                    EventBus.getDefault().post(new MemberActionEvent(member, 3));
                });

            } else if (member.getRole() == 2) {
                holder.positionText.setVisibility(View.VISIBLE);
                holder.positionText.setText(R.string.chat_deputy_name);
                holder.positiveButton.setVisibility(View.GONE);

                holder.negativeButton.setVisibility(View.VISIBLE);
                holder.negativeButton.setText(R.string.demote);
                holder.negativeButton.setOnClickListener(v -> {
                    EventBus.getDefault().post(new MemberActionEvent(member, 4));
                });
            } else if (member.getRole() == 10) {
                holder.positionText.setVisibility(View.VISIBLE);
                holder.positionText.setText(R.string.owner);

                holder.positiveButton.setVisibility(View.GONE);
                holder.negativeButton.setVisibility(View.GONE);
            }

            // Only members and deputies can be removed; for other roles the listener is cleared as
            // well as hidden, so a reused row keeps no remove action from an earlier member.
            if (member.getRole() == 1 || member.getRole() == 2) {
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.removeButton.setOnClickListener(v -> showRemoveDialog(member, v));
            } else {
                holder.removeButton.setVisibility(View.GONE);
                holder.removeButton.setOnClickListener(null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the ChatMemberHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    /**
     * Posts the remove action only when the user confirmed; a cancel does nothing.
     */
    private static void onRemoveConfirmed(ChatMember member, Boolean yes) {
        if (!yes) return;
        EventBus.getDefault().post(new MemberActionEvent(member, 5));
    }

    /**
     * Both the title and the description put the member's name into the string resources'
     * placeholders.
     */
    private void showRemoveDialog(ChatMember member, View view) {
        ViewUtils.showConfirmDialog(
                activity,
                R.drawable.room_avatar_default,
                String.format(activity.getString(R.string.remove_chat_member_title), member.getName()),
                String.format(activity.getString(R.string.remove_chat_member_desc), member.getName()),
                0,
                o -> onRemoveConfirmed(member, o));
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.chat_member_item, parent, false);
        return new MemberHolder(v);
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller must trigger a
     * refresh for the rows to change.
     */
    public void setMembers(List<ChatMember> members) {
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {
        public final TextView memberName;
        public final ImageView memberImage;
        public final ImageView memberBadge;
        public final TextView positiveButton;
        public final TextView negativeButton;
        public final TextView positionText;
        public final ImageView removeButton;
        
        public MemberHolder(View v) {
            super(v);
            memberName = v.findViewById(R.id.member_name);
            memberImage = v.findViewById(R.id.member_image);
            this.memberBadge = v.findViewById(R.id.member_badge);
            positiveButton = v.findViewById(R.id.member_positive);
            negativeButton = v.findViewById(R.id.member_negative);
            positionText = v.findViewById(R.id.member_position);
            removeButton = v.findViewById(R.id.member_remove);
        }
    }
}
