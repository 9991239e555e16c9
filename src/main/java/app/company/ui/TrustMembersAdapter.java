/*
 * Fills a RecyclerView with members and the amount each has contributed. Each row shows the name,
 * avatar and badge, with the contribution formatted as currency. Rows come from the list given to
 * setMembers, and callers must follow that with a notify call.
 */
package app.company.ui;

import android.content.Context;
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
import za.co.callevik.cytetec.R;

/** The RecycleView adapter for the members list */
public class TrustMembersAdapter extends RecyclerView.Adapter<TrustMembersAdapter.TrustMemberHolder> {

    private List<Member> members;
    private final Context context;
    /**
     * Read once from GameManager. When false, a null URL is passed so every row shows the round
     * default avatar.
     */
    private final boolean showAvatars;

    private static final String TAG = MemberListAdapter.class.getSimpleName();

    public TrustMembersAdapter(Context context) {
        this.context = context;
        this.showAvatars = GameManager.areImagesEnabled(context);
    }

    public class TrustMemberHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name,
                fund;
        public final ImageView badge;

        public TrustMemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_image);
            name = itemView.findViewById(R.id.member_name);
            badge = itemView.findViewById(R.id.member_badge);
            fund = itemView.findViewById(R.id.member_fund);
        }
    }

    @Override
    public void onBindViewHolder(TrustMemberHolder holder, final int position) {
        // A failure binding one row is logged and sent to CrashReporter instead of crashing the
        // list.
        try {
            final Member member = members.get(position);
            holder.name.setText(member.getName());
            ViewUtils.loadRoundedImage(context, holder.avatar, showAvatars ? member.getPictureUrl() : null, R.drawable.avatar_default_round);
            AlertIcons.bindIcon(context, holder.badge, member.getBadge());
            holder.fund.setText(ViewUtils.formatCurrency(member.getContribution()));
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the ItemHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    @Override
    public TrustMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trust_member_layout, parent, false);
        return new TrustMemberHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setMembers has supplied a list.
        return members == null ? 0 : members.size();
    }

    public void setMembers(List<Member> members) {
        // Stores the caller's list reference without notifying the adapter.
        this.members = members;
    }
}
