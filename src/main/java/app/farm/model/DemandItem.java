package app.farm.model;

/**
 * A crop the market can be asked to demand: whether it is open for demand, how many times it was
 * demanded, how many demands remain, for how long it is blocked and the votes it has.
 */
public class DemandItem {
    private int cropType;
    private boolean demanded;
    private int quantity;
    private int remaining;
    private int unavailable;
    private int votes;

    public DemandItem(int cropType, boolean demanded, int quantity, int remaining, int unavailable, int votes) {
        this.cropType = cropType;
        this.demanded = demanded;
        this.quantity = quantity;
        this.remaining = remaining;
        this.unavailable = unavailable;
        this.votes = votes;
    }

    public int getCropType() {
        return cropType;
    }

    public boolean isDemanded() {
        return demanded;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getUnavailable() {
        return unavailable;
    }

    public int getVotes() {
        return votes;
    }
}
