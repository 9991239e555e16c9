package events;

/**
 * A sticker was sent to a company; carries the sticker id.
 */
public class CompanyUpdateEvent {

    private final int stickerId;

    public CompanyUpdateEvent(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getStickerId() {
        return stickerId;
    }
}
