package events;

/**
 * Asks the manager to fertilize the plots: the update kind, the fertilizer id and its cost.
 */
public class FertilizeRequest {

    private final int kind;
    private final int value;
    private final int cost;

    public FertilizeRequest(int kind, int value, int cost) {
        this.kind = kind;
        this.value = value;
        this.cost = cost;
    }

    public int getKind() {
        return kind;
    }

    public int getValue() {
        return value;
    }

    public int getCost() {
        return cost;
    }
}
