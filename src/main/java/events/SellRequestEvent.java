package events;

/**
 * A market sale was picked; carries its timestamp.
 */
public class SellRequestEvent {

    private final long timestamp;

    public SellRequestEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
