package app.farm.model;

/**
 * One point of a crop's market history: when it was taken, the seed price, the sell price,
 * whether the crop was in demand then (and the demand price) and the stock.
 */
public class CropInfo {
    private long timestamp;
    private float seedPrice;
    private float sellPrice;
    private boolean demand;
    private float demandPrice;
    private int stock;

    public CropInfo(long timestamp, float seedPrice, float sellPrice, boolean demand, float demandPrice, int stock) {
        this.timestamp = timestamp;
        this.seedPrice = seedPrice;
        this.sellPrice = sellPrice;
        this.demand = demand;
        this.demandPrice = demandPrice;
        this.stock = stock;
    }

    /** The time the point was taken (the graph's x value). */
    public long getTimestamp() {
        return timestamp;
    }

    /** The seed price. */
    public float getSeedPrice() {
        return seedPrice;
    }

    /** The ordinary sell price. */
    public float getSellPrice() {
        return sellPrice;
    }

    /** Whether the crop was in demand. */
    public boolean isDemand() {
        return demand;
    }

    /** The price paid while in demand. */
    public float getDemandPrice() {
        return demandPrice;
    }
}
