package events;

/**
 * Result of buying a plot: success is true when the purchase went through and the plots should be refreshed.
 */
public class CashUpdateEvent {

    private final boolean success;

    public CashUpdateEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
