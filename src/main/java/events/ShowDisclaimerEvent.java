package events;

/**
 * Asks the chat screen to show a room's disclaimer.
 */
public class ShowDisclaimerEvent {

    private final long roomId;

    public ShowDisclaimerEvent(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }
}
