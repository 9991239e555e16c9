/*
 * Binds a chat room's messages, held in an in-memory list, to RecyclerView rows, styling each row
 * by message type, sender, read state, vote counts and a rude flag. Callers fill the list through
 * addMessages and addMessagesAt and change it through the remove, markRead, hidden and status
 * methods, each of which edits the list and then sends the matching notify call so RecyclerView
 * rebinds only the affected rows. Row taps either run a tap-twice flow that opens the rating
 * dialog or post a sticky ChatEvent, depending on the ratingEnabled flag fixed at construction.
 * Preferences, the user's own id, the vote threshold and the today/yesterday calendars are read
 * once in the constructor.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import events.ChatEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.realm.migrations.AppPrefs;
import app.analytics.CrashReporter;
import app.farm.model.Match;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;
import app.farm.model.AlertIcons;
import app.farm.model.ConfigValue;
import app.text.TextSplitter;
import com.bumptech.glide.Glide;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.ChatViewHolder> {

    private static final String TAG = "j2";
    /**
     * Built from code points outside the Basic Multilingual Plane, so Character.toChars yields a
     * surrogate pair and the String holds two chars.
     */
    private static final String THUMBS_UP = new String(Character.toChars(0x1f44d));
    private static final String THUMBS_DOWN = new String(Character.toChars(0x1f44e));

    private final BaseEventActivity activity;
    private final List<Match> messages = new ArrayList<>();
    /**
     * Chooses, for the whole adapter, between the tap-twice rating flow and posting a ChatEvent
     * when a row is tapped.
     */
    private final boolean ratingEnabled;
    /**
     * Compared with each message's sender id to pick own-versus-other bubbles and to refuse rating
     * the user's own message.
     */
    private final int ownUserId;
    private final boolean showThumbs;
    private final boolean showAvatars;
    /**
     * Both calendars are fixed at construction, so the today and yesterday time labels stay
     * relative to the day the adapter was created.
     */
    private final Calendar today;
    private final Calendar yesterday;

    private long roomId;
    /**
     * Messages with an id above this show a bold blue time; it starts at 0, so every message with
     * a positive id shows as unread until markRead is called.
     */
    private long lastReadId;
    /**
     * Id of the message tapped once and awaiting a second tap; one value is shared by all rows, so
     * tapping a different message replaces it, and 0 means nothing is pending.
     */
    private long pendingRateId;
    /**
     * Net vote count (up minus down) at which a row shows the vote_yes icon; its negation shows
     * vote_no.
     */
    private int superThumbThreshold;

    public ChatRoomAdapter(BaseEventActivity activity, boolean ratingEnabled, long roomId) {
        this.activity = activity;
        this.ratingEnabled = ratingEnabled;
        this.roomId = roomId;

        // Cache preferences that we use regularly
        this.ownUserId = AppPrefs.UserId.getUserId(this.activity);
        // Because these are read only here, a changed thumbs or images setting takes effect only
        // for an adapter created afterwards.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.showThumbs = sharedPreferences.getBoolean("profile_pref_thumbs", true);
        this.showAvatars = sharedPreferences.getBoolean("profile_pref_images", true);
        this.superThumbThreshold = (int) ConfigValue.getConfigValue("super_thumb");

        this.today = Calendar.getInstance();
        this.yesterday = Calendar.getInstance();
        // Subtracting a day from DAY_OF_MONTH rolls the month and year back when needed, so on the
        // first of a month it yields the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * Used as the row click handler when rating is disabled; postSticky keeps the last ChatEvent
     * on the bus, so a subscriber that registers after the tap still receives it.
     */
    private void onMessageTapped(Match msg, View view) {
        // Nothing is posted once the activity is finishing, so no dialog event is raised for a
        // screen that is going away.
        if (activity.isFinishing())
            return;

        // Broadcast event to show rated chat started dialog
        EventBus.getDefault().postSticky(new ChatEvent(msg.getSenderName(), msg.getTimestamp()));
    }

    /**
     * Static so it can fill any image view, not only rows of this adapter; Glide scopes the
     * request to the given context.
     */
    public static void loadImage(Context context, ImageView target, String url, int placeHolder) {
        // An empty url loads the placeholder resource itself, which also replaces any earlier
        // request on the same recycled view.
        if (StringUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(placeHolder)
                    .asBitmap()
                    .centerCrop()
                    .into(target);
        } else {
            // For a real url the placeholder shows while loading and again on failure, and
            // DiskCacheStrategy.ALL keeps both the source and the transformed bitmap on disk.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(target);
        }
    }

    /**
     * Called from the zoom button with the message's media url, which is shown in a zoomable
     * dialog through showDialogSafely.
     */
    private void showProfile(String profileImage) {
        // Show zoomable image dialog
        ZoomImageDialog dialog = ZoomImageDialog.newInstance(profileImage);
        ViewUtils.showDialogSafely(activity, dialog);
    }

    /**
     * The index must lie between 0 and the current size; an empty list changes nothing and sends
     * no notification.
     */
    public void addMessagesAt(int index, List<Match> notifications) {
        if (notifications.size() > 0) {
            messages.addAll(index, notifications);
            notifyItemRangeInserted(index, notifications.size());
        }
    }

    /**
     * startPos is taken before the add so the inserted range begins at the old end; e.g. 10
     * existing plus 3 new notifies positions 10 to 12.
     */
    public void addMessages(List<Match> notifications) {
        int startPos = messages.size();
        if (notifications.size() > 0) {
            messages.addAll(notifications);
            notifyItemRangeInserted(startPos, notifications.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the message ids, so each row's id follows its message rather than its
        // position.
        return messages.get(position).getMessageId();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Binds one row in a fixed order: type-specific name, avatar and bubble, then text or media,
     * the rude override, badge, time label, unread highlight, vote display and click handlers.
     * Because holders are reused, each visible property is set again on every bind. The whole body
     * is wrapped so an exception from any model or helper call is logged and reported, leaving
     * that row partly bound instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        try {
            // Collect details of this message
            final Match match = messages.get(position);

            // Set various icons by default
            final int messageType = match.getMessageType();
            switch (messageType) {
                case 1:
                    // This is a message created by a system administrator
                    holder.nameText.setText(activity.getString(R.string.chat_admin_name));
                    ViewUtils.loadImageResource(activity, holder.avatarIcon, R.drawable.chat_avatar_admin);
                    holder.messageText.setBackgroundResource(R.drawable.chat_room_bubble_red);
                    holder.avatarIcon.setOnClickListener(null);
                    break;
                case 3:
                    // Set the deputy avatar, this is not a player user
                    holder.nameText.setText(activity.getString(R.string.chat_deputy_name));
                    ViewUtils.loadImageResource(activity, holder.avatarIcon, R.drawable.chat_avatar_deputy);
                    holder.messageText.setBackgroundResource(R.drawable.chat_room_bubble_grey);
                    holder.avatarIcon.setOnClickListener(null);
                    break;
                case 2:
                    // Set the sheriff avatar
                    // Avatar cannot be clicked to show player details
                    holder.nameText.setText(activity.getString(R.string.chat_sheriff_name));
                    ViewUtils.loadImageResource(activity, holder.avatarIcon, R.drawable.chat_avatar_sheriff);
                    holder.messageText.setBackgroundResource(R.drawable.chat_room_bubble_gold);
                    holder.avatarIcon.setOnClickListener(null);
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    // Set the user details as normal, special background
                    holder.nameText.setText(match.getSenderName());
                    // With images turned off in preferences a null url is passed, so the round
                    // default drawable is shown.
                    ViewUtils.loadRoundedImage(activity, holder.avatarIcon, showAvatars ? match.getSenderPicture() : null, R.drawable.avatar_default_round);
                    holder.messageText.setBackgroundResource(R.drawable.chat_room_bubble_blue);
                    // The lambda captures this row's match, so a recycled holder gets a fresh
                    // listener on every bind and opens the player of the message it now shows.
                    holder.avatarIcon.setOnClickListener(v -> {
                        // Start the player activity when the avatar is clicked
                        Intent startIntent = new Intent(activity, PlayerInfoActivity.class);
                        startIntent.putExtra("EXTRA_USER_ID", match.getSenderId());
                        activity.startActivity(startIntent);
                    });
                    break;
                default:
                    // Set the user details as normal
                    holder.nameText.setText(match.getSenderName());
                    ViewUtils.loadRoundedImage(activity, holder.avatarIcon, showAvatars ? match.getSenderPicture() : null, R.drawable.avatar_default_round);

                    // Set the background colour depending on whether it's the user's text or another
                    if (match.getSenderId() != ownUserId) {
                        // Backgrounds are set only for the parts the message has, blue for types
                        // 10 to 13 above and own-versus-other here.
                        if (!StringUtils.isEmpty(match.getText())) {
                            holder.messageText.setBackgroundResource(R.drawable.chat_room_bubble_other);
                        }
                        if (!StringUtils.isEmpty(match.getMedia())) {
                            holder.mediaImage.setBackgroundResource(R.drawable.chat_room_bubble_other);
                        }
                    } else {
                        if (!StringUtils.isEmpty(match.getText())) {
                            holder.messageText.setBackgroundResource(R.drawable.chat_room_bubble_own);
                        }
                        if (!StringUtils.isEmpty(match.getMedia())) {
                            holder.mediaImage.setBackgroundResource(R.drawable.chat_room_bubble_own);
                        }
                    }

                    holder.avatarIcon.setOnClickListener(v -> {
                        // Start the player activity when the avatar is clicked
                        Intent startIntent = new Intent(activity, PlayerInfoActivity.class);
                        startIntent.putExtra("EXTRA_USER_ID", match.getSenderId());
                        activity.startActivity(startIntent);
                    });
                    break;
            }

            // Set the text of the description if present, otherwise show media
            if (!StringUtils.isEmpty(match.getText())) {
                // Text takes priority over media: when both are present only the text is shown and
                // the media view and zoom button are hidden.
                holder.messageText.setVisibility(View.VISIBLE);
                holder.mediaImage.setVisibility(View.GONE);
                holder.zoomButton.setVisibility(View.GONE);
                holder.messageText.setText(match.getText());

                // Enlarge the text for very short messages
                int defaultChatSize = GameManager.getChatTextSize(activity);
                // Short messages are enlarged by word count from TextSplitter: one word up to 2
                // chars adds 30sp, two words up to 4 chars add 20sp, three words up to 6 chars add
                // 10sp. With a default of 16, a two-char single word is drawn at 46sp, while a
                // 5-char two-word text stays at 16sp because it is over 4 chars.
                if (match.getText().length() <= 6) {
                    List<String> words = TextSplitter.split(match.getText());
                    if (words.size() == 1 && match.getText().length() <= 2) {
                        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultChatSize + 30);
                    } else if (words.size() == 2 && match.getText().length() <= 4) {
                        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultChatSize + 20);
                    } else if (words.size() == 3 && match.getText().length() <= 6) {
                        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultChatSize + 10);
                    } else {
                        // Resetting to the default matters because a recycled holder may still
                        // carry an enlarged size from an earlier short message.
                        holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultChatSize);
                    }
                } else {
                    holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultChatSize);
                }
            } else if (!StringUtils.isEmpty(match.getMedia())) {
                holder.messageText.setVisibility(View.GONE);
                holder.mediaImage.setVisibility(View.VISIBLE);
                // Media images follow the same images preference as avatars; with it off only the
                // default image is set and nothing is loaded from the network.
                if (showAvatars) {
                    loadImage(activity, holder.mediaImage, match.getMedia(), R.drawable.image_default);
                } else {
                    holder.mediaImage.setImageResource(R.drawable.image_default);
                }

                // Add the zoom button in the media view
                holder.zoomButton.setVisibility(View.VISIBLE);
                holder.zoomButton.setOnClickListener(v -> showProfile(match.getMedia()));
            }

            // Special handling for a rude message
            final boolean rude = (match.getFlags() & 4) > 0;
            if (rude) {
                holder.messageText.setAlpha(0.4f);
                holder.messageText.setText(String.format("%s%s%s",
                        new String(Character.toChars(0x274c)),
                        activity.getString(R.string.censored),
                        new String(Character.toChars(0x274c))));
            } else {
                holder.messageText.setAlpha(1.0f);
            }

            // Show the user's status
            AlertIcons.bindIcon(activity, holder.badgeIcon, match.getBadge());

            // Set text to the time, yesterday or the full date
            Calendar creation = Calendar.getInstance();
            // Timestamps are in seconds and are scaled to milliseconds; the 1000L keeps the
            // multiplication in long.
            creation.setTimeInMillis(match.getTimestamp() * 1000L);
            String timeString;
            // The same year and day-of-year as the stored today gives just HH:mm; matching
            // yesterday prefixes the localized yesterday label; anything else uses the
            // datetime_format string resource as the pattern.
            if (today.get(Calendar.YEAR) == creation.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == creation.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                timeString = format.format(creation.getTime());
            } else if (yesterday.get(Calendar.YEAR) == creation.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == creation.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                timeString = activity.getString(R.string.yesterday) + " " + format.format(creation.getTime());
            } else {
                SimpleDateFormat format = new SimpleDateFormat(activity.getString(R.string.datetime_format), Locale.getDefault());
                timeString = format.format(creation.getTime());
            }
            holder.timeText.setText(timeString);

            // Highlight the time in bold if the message has not been read yet
            if (match.getMessageId() > lastReadId) {
                // Both branches set colour and typeface, so a recycled holder never keeps the
                // unread style of another message.
                holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.fw_new_blue));
                holder.timeText.setTypeface(null, Typeface.BOLD);
            } else {
                holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.fw_new_grey_dark));
                holder.timeText.setTypeface(null, Typeface.NORMAL);
            }

            if (ratingEnabled) {
                // Show the number of thumbs up and thumbs down
                if (showThumbs) {
                    // Each count is shown only when above zero, prefixed by its thumb character;
                    // e.g. 3 up-votes render as the thumbs-up character followed by 3.
                    if (match.getVotesUp() > 0) {
                        holder.thumbsUpText.setText(String.format(Locale.getDefault(), "%s%d", THUMBS_UP, match.getVotesUp()));
                        holder.thumbsUpText.setVisibility(View.VISIBLE);
                    } else {
                        holder.thumbsUpText.setVisibility(View.GONE);
                    }
                    if (match.getVotesDown() > 0) {
                        holder.thumbsDownText.setText(String.format(Locale.getDefault(), "%s%d", THUMBS_DOWN, match.getVotesDown()));
                        holder.thumbsDownText.setVisibility(View.VISIBLE);
                    } else {
                        holder.thumbsDownText.setVisibility(View.GONE);
                    }

                    // Check if the super thumb threshold has been reached
                    final int netVotes = match.getVotesUp() - match.getVotesDown();
                    // With a threshold of 5: 7 up and 1 down gives net 6 and the yes icon, 1 up
                    // and 6 down gives -5 and the no icon, and 4 up and 1 down gives 3 and hides
                    // the icon.
                    if (netVotes >= superThumbThreshold) {
                        ViewUtils.loadImageResource(activity, holder.modStatusIcon, R.drawable.vote_yes);
                        holder.modStatusIcon.setVisibility(View.VISIBLE);
                    } else if (netVotes <= -1 * superThumbThreshold) {
                        ViewUtils.loadImageResource(activity, holder.modStatusIcon, R.drawable.vote_no);
                        holder.modStatusIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.modStatusIcon.setVisibility(View.GONE);
                    }
                }

                // Only if the rating dialog is enabled
                holder.itemView.setOnClickListener(v -> {
                    // The activity state is checked at tap time, since the listener may run long
                    // after binding.
                    if (activity.isFinishing())
                        return;

                    // The first tap on a message only arms it and shows a hint; a second tap on
                    // the same message opens the rating dialog, or a snackbar when the sender is
                    // the user, and then disarms by resetting to 0.
                    if (pendingRateId == match.getMessageId()) {
                        if (match.getSenderId() == ownUserId) {
                            ViewUtils.showSnackbar(activity, activity.getString(R.string.cannot_rate_own_message), 0);
                        } else {
                            RateChatMessageDialog dlg = RateChatMessageDialog.newInstance(roomId, match.getMessageId(),
                                    match.getTimestamp(), match.getSenderId(), match.getSenderName(), match.getSenderPicture());
                            ViewUtils.showDialogSafely(activity, dlg);
                        }
                        pendingRateId = 0;
                    } else {
                        pendingRateId = match.getMessageId();
                        ViewUtils.showSnackbar(activity, activity.getString(R.string.tap_again_for_options), 0);
                    }
                });
            } else {
                // Broadcast event to show rated chat started dialog
                holder.itemView.setOnClickListener(v -> onMessageTapped(match, v));
            }

            // Add a long-press on the message to copy to clipboard
            holder.itemView.setOnLongClickListener(v -> {
                // Only messages with text are copied, formatted as sender name, the said string
                // and the quoted text; the handler returns true even when nothing is copied, so
                // the long press is consumed in every case.
                if (!StringUtils.isEmpty(match.getText())) {
                    String copyText = String.format("%s %s \"%s\"", match.getSenderName(),
                            activity.getString(R.string.said), match.getText());
                    ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setPrimaryClip(ClipData.newPlainText("Chat", copyText));
                    Toast.makeText(activity, activity.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
        } catch (Exception ex) {
            // The error is both logged and sent to CrashReporter; the row keeps whatever was set
            // before the failure.
            Log.e(TAG, "Error in binding view to the ChatRoomViewHolder", ex);
            CrashReporter.recordException(ex);
        }
    }

    /**
     * Every row uses one layout, so viewType is ignored; inflating with attachToRoot false lets
     * RecyclerView attach the view itself.
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view, and return a new ViewHolder object
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_room_item, parent, false);
        return new ChatViewHolder(v);
    }

    @Override
    public void onViewRecycled(ChatViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the avatar's Glide request so a slow load cannot land in a holder that has been
        // rebound to another message; the media image is not cleared here.
        Glide.clear(holder.avatarIcon);
    }

    /**
     * Removes only the first message with this id and stops; no match leaves the list untouched.
     * notifyItemRangeChanged then rebinds the rows from the removed position onward.
     */
    public void removeMessage(long matchId) {
        for (int i = 0; i < messages.size(); ++i) {
            if (messages.get(i).getMessageId() == matchId) {
                messages.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, messages.size());
                break;
            }
        }
    }

    /**
     * Removes every message from the user; stepping i back after each removal re-checks the
     * element that shifted into slot i, so two adjacent messages at 4 and 5 are both removed.
     */
    public void removeMessagesFromUser(int userId) {
        for (int i = 0; i < messages.size(); ++i) {
            if (messages.get(i).getSenderId() == userId) {
                messages.remove(i);
                notifyItemRemoved(i);
                i -= 1;
            }
        }
    }

    /**
     * The count must run before lastReadId is replaced: it counts the leading run of messages
     * whose id is above the old value, stops at the first that is not, then rebinds positions 0 to
     * pos-1 against the new value. E.g. ids 105, 104, 100 with an old value of 101 give pos 2. A
     * list whose first message is not above the old value refreshes nothing.
     */
    public void markRead(long lastRead) {
        // Count the messages newer than the previous last read
        int pos = 0;
        while (pos < messages.size() && messages.get(pos).getMessageId() > lastReadId) {
            pos += 1;
        }

        // Cache the last read to use the next update
        lastReadId = lastRead;

        // Refresh those messages so they show as read
        notifyItemRangeChanged(0, pos);
    }

    /**
     * Only the first message with this id is updated. The flag is stored through setHidden and
     * the row is rebound.
     */
    public void setMessageHidden(long messageId, boolean hidden) {
        for (int i = 0; i < messages.size(); ++i) {
            Match msg = messages.get(i);
            if (msg.getMessageId() == messageId) {
                msg.setHidden(hidden);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * capacity is compared with each sender id, and every matching message gets the new badge and
     * is rebound, so the AlertIcons badge in all of that user's rows changes together.
     */
    public void setUserStatus(int capacity, int status) {
        for (int i = 0; i < messages.size(); ++i) {
            Match msg = messages.get(i);
            if (msg.getSenderId() == capacity) {
                // Update the status on every message from this user
                msg.setBadge(status);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Holds the row's child views, found once when the holder is created so binding does no view
     * lookups. As an inner class, each holder also keeps a reference to the adapter.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarIcon;
        public final TextView nameText;
        public final TextView messageText;
        public final ImageView mediaImage;
        public final View zoomButton;
        public final TextView timeText;
        public final ImageView badgeIcon;
        public final TextView thumbsUpText;
        public final TextView thumbsDownText;
        public final ImageView modStatusIcon;

        public ChatViewHolder(View itemView) {
            super(itemView);
            avatarIcon = itemView.findViewById(R.id.message_item_icon);
            nameText = itemView.findViewById(R.id.message_item_name);
            messageText = itemView.findViewById(R.id.message_item_message);
            mediaImage = itemView.findViewById(R.id.message_item_media);
            zoomButton = itemView.findViewById(R.id.zoom);
            timeText = itemView.findViewById(R.id.message_item_time);
            badgeIcon = itemView.findViewById(R.id.player_badge);
            thumbsUpText = itemView.findViewById(R.id.thumbs_up);
            thumbsDownText = itemView.findViewById(R.id.thumbs_down);
            modStatusIcon = itemView.findViewById(R.id.mod_status);
        }
    }
}
