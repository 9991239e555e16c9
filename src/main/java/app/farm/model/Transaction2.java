package app.farm.model;

import app.model.Document;

/**
 * The summary of one private chat: the other player's id, name, picture and badge, the last
 * message's preview and time (epoch seconds), the unread count (state) and the time of the last
 * message the player has seen.
 */
public class Transaction2 {
    private int id;
    private String name;
    private String code;
    private String description;
    private int quantity;
    private long timestamp;
    private int state;
    private long lastUpdated;

    /** A new chat with a player. */
    Transaction2(int userId) {
        this.id = userId;
    }

    public Transaction2(Document src) {
        this.id = src.getDepth();
        this.name = src.getTitle();
        this.code = src.getSummary();
        this.description = src.getPath();
        this.quantity = (int) src.getModifiedAt();
        this.timestamp = src.getCreatedAt();
        this.state = src.getSequence();
        this.lastUpdated = src.getSize();
    }

    /** The other player's user id. */
    public int getId() {
        return id;
    }

    /** The other player's name. */
    public String getName() {
        return name;
    }

    /** The name, as the store keeps it. */
    public String getType() {
        return name;
    }

    /** The last message's preview. */
    public String getCode() {
        return code;
    }

    /** The preview, as the store keeps it. */
    public String getItem() {
        return code;
    }

    /** The other player's picture. */
    public String getDescription() {
        return description;
    }

    /** The picture, as the store keeps it. */
    public String getDesc() {
        return description;
    }

    /** The other player's badge. */
    public int getQuantity() {
        return quantity;
    }

    /** When the last message came. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The time, as the store keeps it. */
    public long getSaleId() {
        return timestamp;
    }

    /** Unread messages. */
    public int getState() {
        return state;
    }

    /** The unread count, as the store keeps it. */
    public int getSubId() {
        return state;
    }

    /** Marks the chat unread. */
    public void markActive() {
        if (state == 0) {
            state = 1;
        }
    }

    /** Marks the chat read. */
    public void markInactive() {
        state = 0;
    }

    /** The time of the last message seen. */
    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /** The last seen time, as the store keeps it. */
    public int getAmount() {
        return (int) lastUpdated;
    }

    /** Takes the name, picture and badge from a fresh player profile. */
    public void updateDetails(String name, String avatarUrl, int badge) {
        this.name = name;
        this.description = avatarUrl;
        this.quantity = badge;
    }

    /** The last message's preview and time. */
    void setLastMessage(String preview, long timestamp) {
        this.code = preview;
        this.timestamp = timestamp;
    }
}
