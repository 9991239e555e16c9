package app.farm.model;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * One crop of the company's special order: the tons required and the tons collected so far.
 */
public class ResourceCounter {
    private int itemId;
    private int limit;
    private int count;

    public ResourceCounter(int itemId, int limit, int count) {
        this.itemId = itemId;
        this.limit = limit;
        this.count = count;
    }

    public int getItemId() {
        return itemId;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    void addCount(int quantity) {
        count += quantity;
    }

    /**
     * Tons of the crop the player's company still needs for its special order; 0 when there is no
     * company, no order for the crop, or the order is filled.
     */
    public static int getRemaining(int cropId) {
        Company company = CyteTecApplication.getSession() != null ? CyteTecApplication.getSession().company : null;
        if (company == null) {
            return 0;
        }
        List<ResourceCounter> plots = company.getPlots();
        if (plots == null) {
            return 0;
        }
        for (ResourceCounter res : plots) {
            if (res.itemId == cropId) {
                return Math.max(0, res.limit - res.count);
            }
        }
        return 0;
    }
}
