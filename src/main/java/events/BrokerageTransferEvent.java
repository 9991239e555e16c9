package events;

/**
 * The amount the player chose to transfer to the company brokerage.
 */
public class BrokerageTransferEvent {

    private final int id;

    public BrokerageTransferEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
