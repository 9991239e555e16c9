package events;

/**
 * A new boardroom message arrived by push while the boardroom is open.
 */
public class BoardroomMessageEvent {

    private final long messageId;

    public BoardroomMessageEvent(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
