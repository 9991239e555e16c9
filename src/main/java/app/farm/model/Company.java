package app.farm.model;

import java.util.ArrayList;
import java.util.List;

import app.realm.migrations.AppPrefs;

/**
 * A company: its profile and money (cash, assets, brokerage), medals, members, open votes, factory
 * activity, strike times and special order.
 */
public class Company {
    private int companyId;
    private String name;
    private String motto;
    private String logoUrl;
    private int cash;
    private int assets;
    private int coins;
    private int rank;
    private int applicationCount;
    private int soupQuantity;
    private int reserveFunds;
    private int founderId;
    private int wallCount;
    private int level;

    private int fallbackMemberCount;
    private List<Member> members = new ArrayList<>();
    private List<Vote> applications = new ArrayList<>();
    private List<ResourceCounter> plots = new ArrayList<>();

    private int strikes;
    private long warningTime;
    private long alarmTime;

    private int top1;
    private int top5;
    private int top10;

    private int activityType;
    private int activityIndex;
    private int activityState;
    private int stock;
    private int product;
    private long activityEndTime;

    public Company(int companyId, String name, String motto, String logoUrl, int cash, int assets, int coins,
                   int rank, int applicationCount, int soupQuantity, int reserveFunds, int founderId, int wallCount,
                   int level) {
        this.companyId = companyId;
        this.name = name;
        this.motto = motto;
        this.logoUrl = logoUrl;
        this.cash = cash;
        this.assets = assets;
        this.coins = coins;
        this.rank = rank;
        this.applicationCount = applicationCount;
        this.soupQuantity = soupQuantity;
        this.reserveFunds = reserveFunds;
        this.founderId = founderId;
        this.wallCount = wallCount;
        this.level = level;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getMotto() {
        return motto;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNameAndMotto(String name, String motto) {
        this.name = name;
        this.motto = motto;
    }

    /** The company's cash. */
    public int getCash() {
        return cash;
    }

    /** The company's assets. */
    public int getAssets() {
        return assets;
    }

    /** The equity: cash plus assets. */
    public int getEquity() {
        return cash + assets;
    }

    /** Adds to the company's assets and cash. */
    public void addAssetsAndCash(int assets, int cash) {
        this.assets += assets;
        this.cash += cash;
    }

    /** A sale's revenue for the company it was made for. */
    public void addRevenue(int companyId, int revenue) {
        if (companyId == this.companyId) {
            cash += revenue;
        }
    }

    /** The money held in the brokerage. */
    public int getBrokerage() {
        return coins;
    }

    public void spendBrokerage(int amount) {
        coins -= amount;
    }

    public int getRank() {
        return rank;
    }

    public int getApplicationCount() {
        return applicationCount;
    }

    /** Sets the number of pending applications. */
    public void setApplicationCount(int applicationCount) {
        this.applicationCount = applicationCount;
    }

    public int getSoupQuantity() {
        return soupQuantity;
    }

    /** The trigger (reserve) count voted on. */
    public int getReserveFunds() {
        return reserveFunds;
    }

    public int getFounderId() {
        return founderId;
    }

    /** The wall (hidden figures) level. */
    public int getWallCount() {
        return wallCount;
    }

    /** The company level. */
    public int getLevel() {
        return level;
    }

    public int getConfiguredMaxMembers() {
        return (int) ConfigValue.getConfigValue("company_max_members");
    }

    // members

    public void setFallbackMemberCount(int count) {
        this.fallbackMemberCount = count;
    }

    public void addMember(Member member) {
        members.add(member);
    }

    public List<Member> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return members.isEmpty() ? fallbackMemberCount : members.size();
    }

    public Member findMemberById(int id) {
        for (Member member : members) {
            if (member.getId() == id) {
                return member;
            }
        }
        return null;
    }

    /**
     * Company action 3 (sent from the directors screen's promote button) succeeded: the member
     * is a director now.
     */
    public void promoteMember(int userId) {
        Member member = findMemberById(userId);
        if (member != null) {
            member.setPosition(2);
        }
    }

    /**
     * Company action 4 (the directors screen's demote button) succeeded: the director is a plain
     * member again.
     */
    public void demoteMember(int userId) {
        Member member = findMemberById(userId);
        if (member != null) {
            member.setPosition(3);
        }
    }

    /** The plots of all members. */
    public int getTotalPlots() {
        int total = 0;
        for (Member member : members) {
            total += member.plots;
        }
        return total;
    }

    private int ownStatus() {
        Member me = findMemberById(AppPrefs.UserId.getUserId(null));
        return me != null ? me.getPosition() : 0;
    }

    /** Whether the player is the company's CEO. */
    public boolean isCeo() {
        return ownStatus() == 1;
    }

    /** Whether the player is a director of the company. */
    public boolean isDirector() {
        return ownStatus() == 2;
    }

    // votes

    public List<Vote> getVotes() {
        return applications;
    }

    public void setVotes(List<Vote> applications) {
        this.applications = applications;
    }

    public void updateVote(Vote vote) {
        for (int i = 0; i < applications.size(); i++) {
            if (applications.get(i).getVoteId() == vote.getVoteId()) {
                applications.set(i, vote);
                return;
            }
        }
        applications.add(vote);
    }

    public void removeVote(int voteId) {
        for (int i = applications.size() - 1; i >= 0; i--) {
            if (applications.get(i).getVoteId() == voteId) {
                applications.remove(i);
            }
        }
    }

    // strike

    /**
     * The number of strikes and the seconds until a strike starts and ends.
     */
    public void setStrikeTimes(int strikes, int startIn, int endIn) {
        this.strikes = strikes;
        this.warningTime = startIn > 0 ? now() + startIn : 0L;
        this.alarmTime = endIn > 0 ? now() + endIn : 0L;
    }

    /** The number of strikes. */
    public int getStrikes() {
        return strikes;
    }

    /** When the coming strike starts. */
    public long getStrikeStart() {
        return warningTime;
    }

    /** When the strike ends. */
    public long getStrikeEnd() {
        return alarmTime;
    }

    // medals

    /** Medals for first place, top 5 and top 10. */
    public void setMedals(int top1, int top5, int top10) {
        this.top1 = top1;
        this.top5 = top5;
        this.top10 = top10;
    }

    public int getTop1Medals() {
        return top1;
    }

    public int getTop5Medals() {
        return top5;
    }

    public int getTop10Medals() {
        return top10;
    }

    // factory

    /**
     * The factory (type), its level, state, crop stock, product and the seconds until the running
     * job completes.
     */
    public void setFactory(int type, int level, int state, int stock, int product, int completeIn) {
        this.activityType = type;
        this.activityIndex = level;
        this.activityState = state;
        this.stock = stock;
        this.product = product;
        this.activityEndTime = now() + completeIn;
    }

    /** The factory type, 0 without a factory. */
    public int getFactoryType() {
        return activityType;
    }

    /** The factory level. */
    public int getFactoryLevel() {
        return activityIndex;
    }

    public int getFactoryState() {
        return activityState;
    }

    public long getFactoryEndTime() {
        return activityEndTime;
    }

    /** Tons of crops in the factory's stock. */
    public int getStock() {
        return stock;
    }

    public float getStockAsFloat() {
        return stock;
    }

    /** Tons of product made. */
    public int getProduct() {
        return product;
    }

    public float getProductAsFloat() {
        return product;
    }

    // special order

    public List<ResourceCounter> getPlots() {
        return plots;
    }

    public void setPlots(List<ResourceCounter> plots) {
        this.plots = plots;
    }

    /** Tons delivered to the special order for a crop. */
    public void updatePlot(int cropId, int quantity) {
        for (ResourceCounter res : plots) {
            if (res.getItemId() == cropId) {
                res.addCount(quantity);
            }
        }
    }

    public int getOrderTotal() {
        int total = 0;
        for (ResourceCounter res : plots) {
            total += res.getLimit();
        }
        return total;
    }

    public int getOrderDelivered() {
        int total = 0;
        for (ResourceCounter res : plots) {
            total += res.getCount();
        }
        return total;
    }

    /** Whether every crop of the special order is delivered. */
    public boolean isFull() {
        if (plots.isEmpty()) {
            return false;
        }
        for (ResourceCounter res : plots) {
            if (res.getCount() < res.getLimit()) {
                return false;
            }
        }
        return true;
    }
}
