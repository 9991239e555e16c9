package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CrashReporter;
import app.api.SendChatMessageRequest;
import app.realm.migrations.Database;
import app.dispatch.RestClient;
import app.farm.model.TimedTask;
import app.cytetec.GameManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.text.TextSplitter;

import de.greenrobot.event.EventBus;

import events.MessageSentEvent;

import za.co.callevik.cytetec.R;

/**
 * Shows TimedTask rows as chat bubbles. View type 1 is right-aligned, 2 is centred and anything
 * else is left-aligned.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private static final String TAG = "z1";

    /**
     * Keeps the given list itself, so addMessage appends to this same list and it must be mutable.
     * lastRead is compared with each message's start time to decide the unread marker.
     */
    public void setMessages(List<TimedTask> messages, long lastRead) {
        this.messages = messages;
        this.lastReadTime = lastRead;
        notifyDataSetChanged();
    }

    private List<TimedTask> messages;

    private final Calendar today, yesterday;
    private long lastReadTime;
    private final Activity activity;
    private final int baseTextSize;

    /**
     * A true result deletes the message by its start time and posts MessageSentEvent. A false
     * result resends it with the same id, label and start time. A null result would throw when
     * unboxed.
     */
    private static void resendDialogResult(TimedTask message, ChatViewHolder holder, Boolean isResend) {
        if (isResend) {
            // Remove message and notify listeners
            Database.ChatStore.deleteMessage(message.getMessageId());
            EventBus.getDefault().post(new MessageSentEvent(message.getUserId()));
        } else {
            // Send message again
            RestClient.getInstance().send(new SendChatMessageRequest(message.getUserId(), message.getText(), message.getMessageId()));
            // Hides the failed tick right away. The next bind sets the status again from the
            // message's progress.
            holder.tickView.setVisibility(View.GONE);
        }
    }

    private void showResendDialog(final TimedTask message, final ChatViewHolder holder, View view) {
        // Skips the dialog when the activity is finishing, so it is not attached to a window that
        // is going away.
        if (activity.isFinishing()) return;
        ViewUtils.showConfirmButtonsDialog(activity, R.drawable.empty_chat, activity.getString(R.string.resend_message_title),
                activity.getString(R.string.resend_message_desc),
                Gravity.NO_GRAVITY, activity.getString(R.string.delete), activity.getString(R.string.resend),
                (result) -> resendDialogResult(message, holder, result));
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        public final TextView messageText;
        public final TextView timeText;
        public final LinearLayout itemLayout;
        public final ImageView tickView;
        public final View unreadView;

        public ChatViewHolder(View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.item_layout);
            this.messageText = view.findViewById(R.id.item_message);
            this.timeText = view.findViewById(R.id.item_time);
            this.tickView = view.findViewById(R.id.tick_sent);
            this.unreadView = view.findViewById(R.id.unread_indicator);
        }
    }

    public void addMessage(TimedTask message) {
        messages.add(message);
        // Requires setMessages to have supplied a list first. The new item's position is the last
        // index, e.g. size 5 after adding gives position 4.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * Both dates are fixed here, so the today and yesterday labels stay relative to when the
     * adapter was created.
     */
    public ChatAdapter(Activity activity) {
        this.activity = activity;
        this.baseTextSize = GameManager.getChatTextSize(activity);
        this.today = Calendar.getInstance();
        this.yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View messageView;
        switch (viewType) {
            case 1:
                messageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_right_message, parent, false);
                break;
            case 2:
                messageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_center_message, parent, false);
                break;
            default:
                messageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_left_message, parent, false);
                break;
        }
        return new ChatViewHolder(messageView);
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {
        try {
            final TimedTask message = messages.get(position);
            Calendar calendar = Calendar.getInstance();
            // The value is treated as seconds since the epoch. The 1000L keeps the product in
            // long, e.g. 1,700,000,000 s gives 1.7e12 ms, far beyond int range.
            calendar.setTimeInMillis(message.getTimestamp() * 1000L);
            String timeText = "";
            // Year and day-of-year are compared together, because day-of-year alone would match
            // the same date in another year.
            if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                timeText = sdf.format(calendar.getTime());
            } else if (yesterday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                timeText = activity.getString(R.string.yesterday) + " " + sdf.format(calendar.getTime());
            } else {
                // Older messages use the format string from resources instead of a fixed pattern.
                SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.datetime_format), Locale.getDefault());
                timeText = sdf.format(calendar.getTime());
            }

            // Adjust the text accordingly
            holder.timeText.setText(timeText);
            holder.messageText.setText(message.getText());
            int textSize = GameManager.getChatTextSize(activity);
            // Only labels up to 6 characters can be enlarged. One part up to 2 chars gets +30sp,
            // two parts up to 4 chars +20sp, three parts up to 6 chars +10sp. With base 14, a
            // one-part label of 2 characters shows at 44sp. Every branch sets a size, because
            // recycled holders would otherwise keep an earlier enlargement.
            if (message.getText().length() <= 6) {
                List<String> parts = TextSplitter.split(message.getText());

                // Enlarge short messages made of few parts
                if (parts.size() == 1 && message.getText().length() <= 2) {
                    holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 30);
                } else if (parts.size() == 2 && message.getText().length() <= 4) {
                    holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 20);
                } else if (parts.size() == 3 && message.getText().length() <= 6) {
                    holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 10);
                } else {
                    holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }

            } else {
                holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            // Check for repeating status
            if (message.isOwn()) {
                // Comparison is in seconds. With now at 1000, an unconfirmed message timed 960 is
                // older than 970 and becomes -1 (failed). updateProgress changes the stored
                // message, so the failure remains on later binds.
                if (message.getProgress() == 0 && message.getTimestamp() < (System.currentTimeMillis() / 1000 - 30)) {
                    // Mark as failed based on the time, older than 30 secs
                    message.updateProgress(message.getMessageId(), -1);
                }
                // Progress -1 shows the failed tick and opens the resend dialog on tap. Progress 1
                // shows the sent tick. Any other value hides the tick.
                switch (message.getProgress()) {
                    case -1:
                        holder.tickView.setImageResource(R.drawable.message_tick_bad);
                        holder.tickView.setVisibility(View.VISIBLE);
                        ChatAdapter adapter = this;
                        holder.itemLayout.setOnClickListener((view) -> adapter.showResendDialog(message, holder, view));
                        break;
                    case 1:
                        holder.tickView.setImageResource(R.drawable.message_tick_good);
                        holder.tickView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.tickView.setVisibility(View.GONE);
                        break;
                }
            } else {
                // If this item is newer than last readtime show as unread
                if (message.getMessageId() > lastReadTime) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }
            }
            // Allow text to be copied to clipboard
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(activity.getString(R.string.chat_message), message.getText());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, activity.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "Error in binding view to the ChatViewHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    @Override
    public int getItemCount() {
        // Before setMessages is called the list is null, so the adapter reports no rows.
        if (messages == null) return 0;
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 takes priority, so a type-1 message is centred even when repeating.
        TimedTask message = messages.get(position);
        // Return message type of left, center and right hand
        if (message.getType() == 1) {
            return 2; // Center
        } else if (message.isOwn()) {
            return 1; // Right
        } else {
            return 0; // Left
        }
    }
}
