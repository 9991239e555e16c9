package events;

/**
 * A sticker was sent to a player; carries the sticker id.
 */
public class CompanyIdEvent {

    private final int stickerId;

    public CompanyIdEvent(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getStickerId() {
        return stickerId;
    }
}
