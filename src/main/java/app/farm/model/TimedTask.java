package app.farm.model;

import app.model.Task2;
import app.realm.migrations.Database;

/**
 * A private chat message: its id (a local time-based id until the server gives one), the other
 * player's user id, type (1 system), text, when it was sent (epoch seconds), its send progress
 * (0 sending, 1 sent, -1 failed, 3 received) and whether the player wrote it.
 */
public class TimedTask {
    private long messageId;
    private int userId;
    private int type;
    private String text;
    private long timestamp;
    private int progress;
    private boolean own;

    public TimedTask(long messageId, int userId, int type, String text, long timestamp, int progress, boolean own) {
        this.messageId = messageId;
        this.userId = userId;
        this.type = type;
        this.text = text;
        this.timestamp = timestamp;
        this.progress = progress;
        this.own = own;
    }

    public TimedTask(Task2 src) {
        this(src.getStartTime(), src.getCount(), src.getPosition(), src.getTitle(), src.getUpdatedAt(),
                src.getPriority(), src.isArchived());
    }

    /** The message id. */
    public long getMessageId() {
        return messageId;
    }

    /** The other player's user id. */
    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    /** The text. */
    public String getText() {
        return text;
    }

    /** When it was sent. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getProgress() {
        return progress;
    }

    /** Whether the player wrote the message. */
    public boolean isOwn() {
        return own;
    }

    /**
     * Stores the message under the given id with the given progress.
     */
    public void updateProgress(long messageId, int progress) {
        this.messageId = messageId;
        this.progress = progress;
        Database.ChatStore.saveMessage(this);
    }

    /**
     * The player is writing in this chat, so it no longer counts as unread.
     */
    public void cancelPending() {
        Transaction2 summary = Database.ChatStore.getSummary(userId);
        if (summary != null && summary.getUnreadCount() > 0) {
            summary.markRead();
            Database.ChatStore.saveSummary(summary);
        }
    }

    /**
     * Stores the message and brings the chat's summary up to date with it (name, picture and
     * badge of the other player, preview and time), marking the chat unread when asked. Returns
     * the summary's time.
     */
    public long register(String name, String avatarUrl, int badge, boolean unread) {
        Database.ChatStore.saveMessage(this);
        Transaction2 summary = Database.ChatStore.getSummary(userId);
        if (summary == null) {
            summary = new Transaction2(userId);
        }
        summary.updateDetails(name, avatarUrl, badge);
        summary.setLastMessage(text, timestamp);
        if (unread) {
            summary.markUnread();
        }
        Database.ChatStore.saveSummary(summary);
        return summary.getTimestamp();
    }
}
