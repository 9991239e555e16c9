package events;

/**
 * A sticker was sent to a company; carries the sticker id.
 */
public class CompanyUpdateEvent {

    private final int value;

    public CompanyUpdateEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
