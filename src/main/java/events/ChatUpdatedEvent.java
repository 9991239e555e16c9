package events;

/**
 * A sticker was sent to a player: the player's id and the sticker sent.
 */
public class ChatUpdatedEvent {

    private final int userId;
    private final int status;

    public ChatUpdatedEvent(int userId, int status) {
        this.userId = userId;
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
