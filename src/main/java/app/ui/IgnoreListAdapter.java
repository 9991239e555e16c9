/*
 * Lists the users in a block list, each with a name and an avatar, and lets a tap remove a user
 * after confirmation. A tap runs confirmUnignore, which shows a confirm dialog on the hosting
 * activity. The dialog's callback passes the answer to unignoreUser, which does nothing on a
 * negative answer and otherwise tells the server, removes the entry from the local block store and
 * then posts BlockListChangedEvent.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.RestClient;

import events.BlockListChangedEvent;

import app.api.UnblockUserRequest;

import java.util.List;

import app.realm.migrations.Database;

import app.farm.model.Notice;

import de.greenrobot.event.EventBus;

import app.cytetec.GameManager;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.R;

public class IgnoreListAdapter extends RecyclerView.Adapter<IgnoreListAdapter.IgnoreViewHolder> {
    private static final String TAG = "x";
    private final Activity activity;
    private final boolean showAvatars;
    private List<Notice> ignoredUsers;

    public IgnoreListAdapter(Activity activity) {
        this.activity = activity;
        showAvatars = GameManager.areImagesEnabled(activity);
    }

    /**
     * Static and driven only by its arguments, so it holds no reference to the adapter; the event
     * is posted last so that listeners rereading the store find the entry already deleted.
     */
    private static void unignoreUser(Notice ignoredUser, Boolean confirmed) {
        if (confirmed) {
            // Update API
            RestClient.getInstance().send(new UnblockUserRequest(ignoredUser.getId()));

            // Remove from local list
            Database.BlockListStore.delete(ignoredUser.getId());

            // Signal list update
            EventBus.getDefault().post(new BlockListChangedEvent());
        }
    }

    @Override
    public IgnoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.block_user_item, viewGroup, false);
        return new IgnoreViewHolder(v);
    }

    private void confirmUnignore(final Notice ignoredUser, View v) {
        // Taps that arrive while the activity is finishing get no dialog.
        if (activity.isFinishing()) {
            return;
        }

        ViewUtils.showConfirmDialog(activity,
                R.drawable.empty_blocked,
                activity.getString(R.string.unblock_title),
                activity.getString(R.string.unblock_desc),
                0,
                confirmed -> unignoreUser(ignoredUser, confirmed));
    }

    @Override
    public void onBindViewHolder(IgnoreViewHolder holder, int position) {
        try {
            // - get element from your dataset at this position
            final Notice ignoredUser = ignoredUsers.get(position);

            // - replace the contents of the view with that element
            holder.nameView.setText(ignoredUser.getName());

            // - avatar
            ViewUtils.loadRoundedImage(activity, holder.avatarView, showAvatars ? ignoredUser.getPictureUrl() : null, R.drawable.avatar_default_round);

            // The lambda captures this row's Notice, so the confirmation acts on the user shown at
            // bind time.
            holder.itemView.setOnClickListener(v -> confirmUnignore(ignoredUser, v));
        } catch (Exception e) {
            // Binding errors are logged and reported, never rethrown.
            Log.e(TAG, "Error in binding view to the IgnoreListViewHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        if (this.ignoredUsers == null) return 0;
        return this.ignoredUsers.size();
    }

    public void setIgnoredUsers(List<Notice> ignoredUsers) {
        this.ignoredUsers = ignoredUsers;
    }

    public class IgnoreViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nameView;

        public IgnoreViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_name);
            avatarView = view.findViewById(R.id.item_image);
        }
    }
}
