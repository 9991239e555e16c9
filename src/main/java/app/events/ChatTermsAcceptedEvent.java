package app.events;

/**
 * Posted when the player accepted the terms of a chat room.
 */
public class ChatTermsAcceptedEvent {

    private final long roomId;

    public ChatTermsAcceptedEvent(long roomId) {
        this.roomId = roomId;
    }
}
