package events;

/**
 * A sticker was sent to a player: the player's id and the sticker sent.
 */
public class ChatUpdatedEvent {

    private final int userId;
    private final int stickerId;

    public ChatUpdatedEvent(int userId, int stickerId) {
        this.userId = userId;
        this.stickerId = stickerId;
    }

    public int getUserId() {
        return userId;
    }

    public int getStickerId() {
        return stickerId;
    }
}
