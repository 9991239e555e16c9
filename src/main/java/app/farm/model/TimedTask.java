package app.farm.model;

import app.model.Task2;
import app.realm.migrations.Database;

/**
 * A private chat message: its id (a local time-based id until the server gives one), the other
 * player's user id, type (1 system), text, when it was sent (epoch seconds), its send progress
 * (0 sending, 1 sent, -1 failed, 3 received) and whether the player wrote it.
 */
public class TimedTask {
    private long createdAt;
    private int priority;
    private int type;
    private String title;
    private long lastModified;
    private int progress;
    private boolean archived;

    public TimedTask(long messageId, int userId, int type, String text, long timestamp, int progress, boolean own) {
        this.createdAt = messageId;
        this.priority = userId;
        this.type = type;
        this.title = text;
        this.lastModified = timestamp;
        this.progress = progress;
        this.archived = own;
    }

    public TimedTask(Task2 src) {
        this(src.getStartTime(), src.getCount(), src.getPosition(), src.getTitle(), src.getUpdatedAt(),
                src.getPriority(), src.isArchived());
    }

    /** The message id. */
    public long getStartTime() {
        return createdAt;
    }

    /** The message id, as the store keeps it. */
    public long getCreatedAt() {
        return createdAt;
    }

    /** The other player's user id. */
    public int getId() {
        return priority;
    }

    /** The user id, as the store keeps it. */
    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    /** The text. */
    public String getLabel() {
        return label();
    }

    /** The text, as the store keeps it. */
    public String getTitle() {
        return label();
    }

    private String label() {
        return title;
    }

    /** When it was sent. */
    public long getDuration() {
        return lastModified;
    }

    /** The send time, as the store keeps it. */
    public long getLastModified() {
        return lastModified;
    }

    public int getProgress() {
        return progress;
    }

    /** Whether the player wrote the message. */
    public boolean getRepeating() {
        return archived;
    }

    /** Whether the player wrote it, as the store keeps it. */
    public boolean isArchived() {
        return archived;
    }

    /**
     * Stores the message under the given id with the given progress.
     */
    public void updateProgress(long messageId, int progress) {
        this.createdAt = messageId;
        this.progress = progress;
        Database.ChatStore.saveMessage(this);
    }

    /**
     * The player is writing in this chat, so it no longer counts as unread.
     */
    public void cancelPending() {
        Transaction2 summary = Database.ChatStore.getSummary(priority);
        if (summary != null && summary.getState() > 0) {
            summary.markInactive();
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
        Transaction2 summary = Database.ChatStore.getSummary(priority);
        if (summary == null) {
            summary = new Transaction2(priority);
        }
        summary.updateDetails(name, avatarUrl, badge);
        summary.setLastMessage(title, lastModified);
        if (unread) {
            summary.markActive();
        }
        Database.ChatStore.saveSummary(summary);
        return summary.getTimestamp();
    }
}
