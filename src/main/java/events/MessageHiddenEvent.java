package events;

/**
 * A chat message was hidden or shown again.
 */
public class MessageHiddenEvent {

    private final long messageId;
    private final boolean hidden;

    public MessageHiddenEvent(long messageId, boolean hidden) {
        this.messageId = messageId;
        this.hidden = hidden;
    }

    public long getMessageId() {
        return messageId;
    }

    public boolean isHidden() {
        return hidden;
    }
}
