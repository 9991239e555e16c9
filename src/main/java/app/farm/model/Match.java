package app.farm.model;

/**
 * A chat room or boardroom message: its id, the sender (id, name, picture, badge), the text, an
 * attached picture, the message type (1 from an administrator), flags (4 hidden as rude), when it
 * was sent (epoch seconds) and its thumbs up and down.
 */
public class Match {
    /** Flag of a message hidden as rude. */
    private static final int FLAG_HIDDEN = 4;

    private long messageId;
    private int senderId;
    private String senderName;
    private String senderPicture;
    private String text;
    private String media;
    private int messageType;
    private int flags;
    private long timestamp;
    private int badge;
    private int votesUp;
    private int votesDown;

    public Match(long messageId, int senderId, String senderName, String senderPicture, String message, String media,
                 int messageType, int flags, long timestamp, int badge) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderPicture = senderPicture;
        this.text = message;
        this.media = media;
        this.messageType = messageType;
        this.flags = flags;
        this.timestamp = timestamp;
        this.badge = badge;
    }

    /** The message id. */
    public long getMessageId() {
        return messageId;
    }

    /** The sender's user id. */
    public int getSenderId() {
        return senderId;
    }

    /** The sender's name. */
    public String getSenderName() {
        return senderName;
    }

    /** The sender's picture. */
    public String getSenderPicture() {
        return senderPicture;
    }

    /** The message text. */
    public String getText() {
        return text;
    }

    /** The attached picture. */
    public String getMedia() {
        return media;
    }

    /** The message type. */
    public int getMessageType() {
        return messageType;
    }

    /** The flags. */
    public int getFlags() {
        return flags;
    }

    /** When it was sent. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The sender's badge. */
    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    /** Thumbs up. */
    public int getVotesUp() {
        return votesUp;
    }

    /** Thumbs down. */
    public int getVotesDown() {
        return votesDown;
    }

    public void setVotes(int votesUp, int votesDown) {
        this.votesUp = votesUp;
        this.votesDown = votesDown;
    }

    /** Hides the message as rude, or shows it again. */
    public void setHidden(boolean hidden) {
        if (hidden) {
            flags |= FLAG_HIDDEN;
        } else {
            flags &= ~FLAG_HIDDEN;
        }
    }
}
