package app.farm.model;

/**
 * One entry of a company's transaction log: when, what product, which crop, the cash moved, the
 * member who did it and the company's cash balance after it.
 */
public class ProductData {
    private long timestamp;
    private int product;
    private int cropId;
    private int cash;
    private int userId;
    private String name;
    private int cashBalance;

    public ProductData(long timestamp, int product, int cropId, int cash, int userId, String name, int cashBalance) {
        this.timestamp = timestamp;
        this.product = product;
        this.cropId = cropId;
        this.cash = cash;
        this.userId = userId;
        this.name = name;
        this.cashBalance = cashBalance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getProduct() {
        return product;
    }

    public int getCropId() {
        return cropId;
    }

    public int getCash() {
        return cash;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getCashBalance() {
        return cashBalance;
    }
}
