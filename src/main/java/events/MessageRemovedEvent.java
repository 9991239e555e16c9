package events;

/**
 * A chat message was removed (e.g. reported), so the chat drops it.
 */
public class MessageRemovedEvent {

    private final long messageId;

    public MessageRemovedEvent(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
