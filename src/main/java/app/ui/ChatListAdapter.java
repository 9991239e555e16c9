/*
 * Fills a RecyclerView with chat rows from a list of Transaction2 items passed in through
 * setChats. Each row shows a name, a preview, a relative time label, an avatar, a badge and an
 * unread count, and a tap opens ChatActivity for that chat. The today and yesterday calendars are
 * taken once in the constructor and shared by every bind, and the avatar switch is read from
 * GameManager at the same moment. Until setChats is called the adapter reports zero rows.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.farm.model.AlertIcons;
import app.farm.model.Transaction2;

import app.cytetec.GameManager;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatActivity;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private static final String TAG = "x2";
    private final Context context;
    /**
     * Reference points for the time label, fixed at construction; rows bound later are still
     * compared with these days, not with the current clock.
     */
    private final Calendar now;
    private final Calendar yesterday;
    private final boolean showAvatars;
    private List<Transaction2> chats;

    public ChatListAdapter(Context context) {
        this.context = context;
        showAvatars = GameManager.areImagesEnabled(context);

        now = Calendar.getInstance();
        yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on the first day of a year this
        // lands on the last day of the previous year, which the year plus day-of-year check below
        // relies on.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
    }

    @Override
    public ChatListAdapter.ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chats_list_item, viewGroup, false);
        return new ChatListAdapter.ChatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ChatListAdapter.ChatViewHolder holder, int position) {
        try {
            // - get element from your dataset at this position
            final Transaction2 chat = chats.get(position);
            // - replace the contents of the view with that element
            holder.nameView.setText(chat.getName());
            holder.previewView.setText(chat.getPreview());

            // - time
            Calendar convertTime = Calendar.getInstance();
            // The stored timestamp is taken as seconds; the long literal keeps the product in long
            // arithmetic, e.g. 1700000000 becomes 1700000000000 milliseconds.
            convertTime.setTimeInMillis(chat.getTimestamp() * 1000L);
            String timeStr;

            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Both year and day-of-year must match, because a day-of-year alone would also equal
            // the same day in any other year.
            if (now.get(Calendar.YEAR) == convertTime.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == convertTime.get(Calendar.DAY_OF_YEAR)) {
                // Today only show time
                timeStr = timeFormat.format(convertTime.getTime());
            } else if (yesterday.get(Calendar.YEAR) == convertTime.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == convertTime.get(Calendar.DAY_OF_YEAR)) {
                // Yesterday
                timeStr = context.getString(R.string.yesterday);
            } else {
                // Some other time long ago
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.datetime_format), Locale.getDefault());
                timeStr = sdf.format(convertTime.getTime());
            }
            holder.timeView.setText(timeStr);

            // - icons
            ViewUtils.loadRoundedImage(context, holder.avatarView, showAvatars ? chat.getAvatarUrl() : null, R.drawable.avatar_default_round);
            AlertIcons.bindIcon(context, holder.badgeView, chat.getBadge());

            // Msg count
            if (chat.getUnreadCount() > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.format(Locale.getDefault(), "%d", chat.getUnreadCount()));
            } else {
                // INVISIBLE rather than GONE keeps the row layout fixed, and clearing the text
                // stops a recycled holder from showing an earlier row's count.
                holder.countView.setVisibility(View.INVISIBLE);
                holder.countView.setText("");
            }

            // - clicking on chat opens the chat activity
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat captured at bind time supplies the extras; from this list the
                    // blocked flag and company id are always sent as false and 0.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("EXTRA_USER_ID", chat.getId());
                    intent.putExtra("EXTRA_USER_NAME", chat.getName());
                    intent.putExtra("EXTRA_AVATAR", chat.getAvatarUrl());
                    intent.putExtra("EXTRA_BADGE_ID", chat.getBadge());
                    intent.putExtra("EXTRA_BLOCKED_ALL", false);
                    intent.putExtra("EXTRA_COMPANY_ID", 0);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Any failure while binding is logged and reported rather than thrown, so one bad item
            // leaves its row partly filled instead of ending the list.
            Log.e(TAG, "Error in binding view to the ChatListViewHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        if (this.chats == null) return 0;
        return this.chats.size();
    }

    public void setChats(List<Transaction2> chats) {
        // Only the reference is stored; no change notification is issued here.
        this.chats = chats;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nameView;
        public final ImageView badgeView;
        public final TextView previewView;
        public final TextView timeView;
        public final TextView countView;

        public ChatViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.message_item_icon);
            nameView = view.findViewById(R.id.message_item_name);
            badgeView = view.findViewById(R.id.player_badge);
            previewView = view.findViewById(R.id.message_item_preview);
            timeView = view.findViewById(R.id.message_item_time);
            countView = view.findViewById(R.id.message_item_count);
        }
    }
}
