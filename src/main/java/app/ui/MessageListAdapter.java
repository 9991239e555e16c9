/*
 * Shows a growing list of sticker messages in a RecyclerView. Each row gets the sticker image, the
 * message text, the sender name (or an anonymous label) and a day-month date. Tapping a
 * non-anonymous row opens the sender's player info screen. Rows are only ever appended through
 * addMessages, which reports the inserted range so existing rows keep their positions. A failure
 * while binding a row is logged and reported instead of being thrown.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import app.analytics.CrashReporter;
import app.farm.model.StickerMessage;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private static final String TAG = "cd";
    private final Context context;
    /**
     * Backing list for the adapter; it only grows, and getItemCount reads its size directly.
     */
    private final List<StickerMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final ImageView avatar;
        public final TextView message;
        public final TextView name;
        public final TextView date;

        public MessageViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.box);
            avatar = view.findViewById(R.id.image);
            message = view.findViewById(R.id.message);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
        }
    }


    private void openPlayerInfo(StickerMessage sticker, View v) {
        Intent i = new Intent(context, PlayerInfoActivity.class);
        // Only the sender's user id is passed, so the opened screen must look the player up by
        // that id.
        i.putExtra("EXTRA_USER_ID", sticker.getUserId());
        context.startActivity(i);
    }

    public void addMessages(List<StickerMessage> adds) {
        // The old size is taken before addAll so it is the first new position: with 5 rows and 3
        // added, the range reported is positions 5 to 7. An empty batch changes nothing and sends
        // no notification.
        int start = messages.size();
        if (adds.size() > 0) {
            messages.addAll(adds);
            notifyItemRangeInserted(start, adds.size());
        }
    }

    @Override
    public void onBindViewHolder(@NotNull MessageViewHolder holder, int position) {
        try {
            final StickerMessage sticker = messages.get(position);
            int resId = StickerMessage.getStickerDrawable(sticker.getStickerId());
            holder.avatar.setImageResource(resId);
            if (!sticker.getMessage().isEmpty()) {
                holder.message.setText(sticker.getMessage());
            } else {
                holder.message.setText("");
            }
            if (sticker.isAnonymous()){
                holder.name.setText(R.string.anonymous);
                // The listener must be cleared because holders are recycled; otherwise a row
                // reused from a named sender would still open that sender's profile.
                holder.container.setOnClickListener(null);
            } else {
                holder.name.setText(sticker.getSenderName());
                holder.container.setOnClickListener(v -> openPlayerInfo(sticker, v));
            }
            // Timestamps are in seconds and are shown as day plus short month in the device
            // locale; for example, 90 seconds becomes 90000 ms before formatting.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            holder.date.setText(dateFormat.format(sticker.getTimestamp() * 1000L));
        } catch (Exception e) {
            Log.e(TAG, "Error in binding view to the StickersViewHolder", e);
            CrashReporter.recordException(e);
        }
    }

    @NotNull
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here because RecyclerView attaches item views itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        return new MessageViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

}
