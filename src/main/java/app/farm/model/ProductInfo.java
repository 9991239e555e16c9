package app.farm.model;

import app.model.Settings;

/**
 * A shop product: its id (kind), cash price, egg price, whether the cash price is per unit of
 * farm value, how long it lasts (seconds) and whether several can be bought. The tournament
 * screen uses the same class for the tournament: start and end dates, weeks, prize and leader.
 */
public class ProductInfo {
    private int kind;
    private int count;
    private int level;
    private boolean finished;
    private int duration;
    private boolean cancellable;

    private String title;
    private String name;
    private String owner;
    private String icon;

    public ProductInfo(int kind, int cashCost, int eggCost, boolean perValue, int duration, boolean multiple) {
        this.kind = kind;
        this.count = cashCost;
        this.level = eggCost;
        this.finished = perValue;
        this.duration = duration;
        this.cancellable = multiple;
    }

    public ProductInfo(Settings src) {
        this(src.getLevel(), src.getVolume(), src.getPriority(), src.isEnabled(), src.getLimit(), src.isMuted());
    }

    /** A tournament: start and end dates, the number of weeks and the prize. */
    public ProductInfo(String start, String end, int weeks, int prize) {
        this.title = start;
        this.name = end;
        this.count = weeks;
        this.level = 0;
        this.duration = prize;
    }

    /** The product id. */
    public int getKind() {
        return kind;
    }

    /** The cash price (the tournament's weeks). */
    public int getCount() {
        return count;
    }

    /** The egg price, which a purchase spends as eggs. */
    public int getCashCost() {
        return level;
    }

    /** The egg price (the tournament leader's id). */
    public int getLevel() {
        return level;
    }

    public int getPrice() {
        return level;
    }

    /** The cash price, taken off the cash when there is no egg price. */
    public int getPlotCost() {
        return count;
    }

    /** Whether the cash price is per unit of farm value. */
    public boolean isFinished() {
        return finished;
    }

    public boolean isScaledByTotalValue() {
        return finished;
    }

    /** How long the product lasts, in seconds. */
    public int getDuration() {
        return duration;
    }

    /** Whether more than one can be bought. */
    public boolean isMultiple() {
        return cancellable;
    }

    /** The tournament's start date. */
    public String getStartDate() {
        return title;
    }

    /** The tournament's end date. */
    public String getEndDate() {
        return name;
    }

    /** The tournament's prize. */
    public int getPrize() {
        return duration;
    }

    /** The tournament leader: user id, name and picture. */
    public void setLeader(int leaderId, String leaderName, String leaderPicture) {
        this.level = leaderId;
        this.owner = leaderName;
        this.icon = leaderPicture;
    }

    public String getLeaderName() {
        return owner;
    }

    public String getLeaderPicture() {
        return icon;
    }
}
