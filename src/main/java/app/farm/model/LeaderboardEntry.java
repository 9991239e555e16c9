package app.farm.model;

/**
 * One row of a leaderboard: the player's (or company's) id, name, picture, score and badge.
 */
public class LeaderboardEntry {
    private int id;
    private String name;
    private String avatarUrl;
    private int equity;
    private int badge;

    public LeaderboardEntry(int id, String name, String avatarUrl, int equity, int badge) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.equity = equity;
        this.badge = badge;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getEquity() {
        return equity;
    }

    public void setEquity(int equity) {
        this.equity = equity;
    }

    /** The mini-game score (the same amount as the equity of a wealth board). */
    public int getScore() {
        return equity;
    }

    public int getBadge() {
        return badge;
    }
}
