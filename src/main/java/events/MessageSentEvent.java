package events;

/**
 * A private message to or from a user was stored.
 */
public class MessageSentEvent {

    private final int userId;

    public MessageSentEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
