package events;

/**
 * A market sale was picked; carries its id.
 */
public class SellRequestEvent {

    private final long saleId;

    public SellRequestEvent(long saleId) {
        this.saleId = saleId;
    }

    public long getSaleId() {
        return saleId;
    }
}
