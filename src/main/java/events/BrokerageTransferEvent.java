package events;

/**
 * The amount the player chose to transfer to the company brokerage.
 */
public class BrokerageTransferEvent {

    private final int amount;

    public BrokerageTransferEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
