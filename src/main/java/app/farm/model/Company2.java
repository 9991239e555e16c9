/*
 * Holds one stock-exchange company exactly as the constructor receives it; every field is set once
 * there and only read back through the getters, so nothing here changes after construction.
 */
package app.farm.model;

/**
 * A company listed on the stock exchange: id, name, picture, wealth, wall, shares issued, the
 * player's shares and the payout.
 */
public class Company2 {
    private int companyId;
    private String name;
    private String pictureUrl;
    private int wealth;
    private int wall;
    private int shares;
    private int userShares;
    private int payout;

    /**
     * The five int arguments in a row (wealth, wall, shares, userShares, payout) are stored in
     * that order, so a caller who swaps two still compiles but reads back the wrong values.
     */
    public Company2(int companyId, String name, String pictureUrl, int wealth, int wall, int shares, int userShares,
                    int payout) {
        this.companyId = companyId;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.wealth = wealth;
        this.wall = wall;
        this.shares = shares;
        this.userShares = userShares;
        this.payout = payout;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getWealth() {
        return wealth;
    }

    public int getWall() {
        return wall;
    }

    public int getShares() {
        return shares;
    }

    public int getUserShares() {
        return userShares;
    }

    public int getPayout() {
        return payout;
    }
}
