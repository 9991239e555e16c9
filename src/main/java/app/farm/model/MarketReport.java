package app.farm.model;

/**
 * One crop's line in a market report: how many plots sow, grow, have grown and harvest it, the
 * stock, the trades, and whether the crop was in demand.
 */
public class MarketReport {
    private long timestamp;
    private int cropId;
    private boolean demand;
    private int sowCount;
    private int growCount;
    private int grownCount;
    private int harvestCount;
    private int stockCount;
    private int trades;

    public MarketReport(long timestamp, int cropId, boolean demand) {
        this.timestamp = timestamp;
        this.cropId = cropId;
        this.demand = demand;
    }

    public void setStats(int sowCount, int growCount, int grownCount, int harvestCount, int stockCount, int trades) {
        this.sowCount = sowCount;
        this.growCount = growCount;
        this.grownCount = grownCount;
        this.harvestCount = harvestCount;
        this.stockCount = stockCount;
        this.trades = trades;
    }

    public int getCropId() {
        return cropId;
    }

    public int getSowCount() {
        return sowCount;
    }

    public int getGrowCount() {
        return growCount;
    }

    public int getGrownCount() {
        return grownCount;
    }

    public int getHarvestCount() {
        return harvestCount;
    }

    public int getStockCount() {
        return stockCount;
    }

    public int getTrades() {
        return trades;
    }

    /** Everything counted in the report line: sowing, growing, grown, harvesting and in stock. */
    public int getTotal() {
        return sowCount + growCount + grownCount + harvestCount + stockCount;
    }
}
