package app.farm.model;

/**
 * A chat room or boardroom message: its id, the sender (id, name, picture, badge), the text, an
 * attached picture, the message type (1 from an administrator), flags (4 hidden as rude), when it
 * was sent (epoch seconds) and its thumbs up and down.
 */
public class Match {
    /** Flag of a message hidden as rude. */
    private static final int FLAG_HIDDEN = 4;

    private long matchId;
    private int capacity;
    private String title;
    private String description;
    private String venueName;
    private String venueAddress;
    private int minPlayers;
    private int maxPlayers;
    private long startTime;
    private int status;
    private int wins;
    private int losses;

    public Match(long matchId, int senderId, String senderName, String senderPicture, String message, String media,
                 int messageType, int flags, long timestamp, int badge) {
        this.matchId = matchId;
        this.capacity = senderId;
        this.title = senderName;
        this.description = senderPicture;
        this.venueName = message;
        this.venueAddress = media;
        this.minPlayers = messageType;
        this.maxPlayers = flags;
        this.startTime = timestamp;
        this.status = badge;
    }

    /** The message id. */
    public long getMatchId() {
        return matchId;
    }

    /** The sender's user id. */
    public int getCapacity() {
        return capacity;
    }

    /** The sender's name. */
    public String getTitle() {
        return title;
    }

    /** The sender's picture. */
    public String getDescription() {
        return description;
    }

    /** The message text. */
    public String getVenueName() {
        return venueName;
    }

    /** The attached picture. */
    public String getVenueAddress() {
        return venueAddress;
    }

    /** The message type. */
    public int getMinPlayers() {
        return minPlayers;
    }

    /** The flags. */
    public int getMaxPlayers() {
        return maxPlayers;
    }

    /** When it was sent. */
    public long getStartTime() {
        return startTime;
    }

    /** The sender's badge. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int badge) {
        this.status = badge;
    }

    /** Thumbs up. */
    public int getWins() {
        return wins;
    }

    /** Thumbs down. */
    public int getLosses() {
        return losses;
    }

    public void setRecord(int votesUp, int votesDown) {
        this.wins = votesUp;
        this.losses = votesDown;
    }

    /** Hides the message as rude, or shows it again. */
    public void recordResult(boolean hidden) {
        if (hidden) {
            maxPlayers |= FLAG_HIDDEN;
        } else {
            maxPlayers &= ~FLAG_HIDDEN;
        }
    }
}
