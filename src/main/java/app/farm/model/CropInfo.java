package app.farm.model;

/**
 * One point of a crop's market history: when it was taken, the seed price, the sell price,
 * whether the crop was in demand then (and the demand price) and the stock.
 */
public class CropInfo {
    private long cropId;
    private float growthTime;
    private float yield;
    private boolean perishable;
    private float sellPrice;
    private int stock;

    public CropInfo(long timestamp, float seedPrice, float sellPrice, boolean demand, float demandPrice, int stock) {
        this.cropId = timestamp;
        this.growthTime = seedPrice;
        this.yield = sellPrice;
        this.perishable = demand;
        this.sellPrice = demandPrice;
        this.stock = stock;
    }

    /** The time the point was taken (the graph's x value). */
    public long getCropId() {
        return cropId;
    }

    /** The seed price. */
    public float getGrowthTime() {
        return growthTime;
    }

    /** The ordinary sell price. */
    public float getYield() {
        return yield;
    }

    /** Whether the crop was in demand. */
    public boolean getPerishable() {
        return perishable;
    }

    /** The price paid while in demand. */
    public float getSellPrice() {
        return sellPrice;
    }
}
