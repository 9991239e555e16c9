package app.events;

/**
 * An admin message typed in the chat moderation dialog, to be posted into a room.
 */
public class AdminPostEvent {

    private final String message;
    private final int messageType;
    private final long roomId;

    public AdminPostEvent(String message, int messageType, long roomId) {
        this.message = message;
        this.messageType = messageType;
        this.roomId = roomId;
    }
}
