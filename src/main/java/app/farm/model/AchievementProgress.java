package app.farm.model;

/**
 * How often a player earned one achievement, with the first and last time it was earned.
 */
public class AchievementProgress {
    private int achievementId;
    private int count;
    private long firstTime;
    private long lastTime;

    public AchievementProgress(int achievementId, int count, long firstTime, long lastTime) {
        this.achievementId = achievementId;
        this.count = count;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }

    public int getAchievementId() {
        return achievementId;
    }

    public int getCount() {
        return count;
    }
}
