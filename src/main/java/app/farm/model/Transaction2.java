package app.farm.model;

import app.model.Document;

/**
 * The summary of one private chat: the other player's id, name, picture and badge, the last
 * message's preview and time (epoch seconds), the unread count and the time of the last
 * message the player has seen.
 */
public class Transaction2 {
    private int id;
    private String name;
    private String preview;
    private String avatarUrl;
    private int badge;
    private long timestamp;
    private int unreadCount;
    private long lastReadTime;

    /** A new chat with a player. */
    Transaction2(int userId) {
        this.id = userId;
    }

    public Transaction2(Document src) {
        this.id = src.getDepth();
        this.name = src.getTitle();
        this.preview = src.getSummary();
        this.avatarUrl = src.getPath();
        this.badge = (int) src.getModifiedAt();
        this.timestamp = src.getCreatedAt();
        this.unreadCount = src.getSize();
        this.lastReadTime = src.getSequence();
    }

    /** The other player's user id. */
    public int getId() {
        return id;
    }

    /** The other player's name. */
    public String getName() {
        return name;
    }

    /** The last message's preview. */
    public String getPreview() {
        return preview;
    }

    /** The other player's picture. */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** The other player's badge. */
    public int getBadge() {
        return badge;
    }

    /** When the last message came. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Unread messages. */
    public int getUnreadCount() {
        return unreadCount;
    }

    /** The last seen time, as the store keeps it. */
    public int getSubId() {
        return (int) lastReadTime;
    }

    /** Marks the chat unread. */
    public void markUnread() {
        if (unreadCount == 0) {
            unreadCount = 1;
        }
    }

    /** Marks the chat read. */
    public void markRead() {
        unreadCount = 0;
    }

    /** The time of the last message seen. */
    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    /**
     * The unread count, as the store keeps it: the chat store counts the chats whose size is
     * above 0.
     */
    public int getAmount() {
        return unreadCount;
    }

    /** Takes the name, picture and badge from a fresh player profile. */
    public void updateDetails(String name, String avatarUrl, int badge) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.badge = badge;
    }

    /** The last message's preview and time. */
    void setLastMessage(String preview, long timestamp) {
        this.preview = preview;
        this.timestamp = timestamp;
    }
}
