package events;

/**
 * Result of buying or playing a card: success is true when it went through.
 */
public class BuyStatusEvent {

    private final boolean success;

    public BuyStatusEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
