package events;

/**
 * A chat message was rated: up is true for a vote up.
 */
public class MessageRatedEvent {

    private final long messageId;
    private final boolean up;

    public MessageRatedEvent(long messageId, boolean up) {
        this.messageId = messageId;
        this.up = up;
    }
}
