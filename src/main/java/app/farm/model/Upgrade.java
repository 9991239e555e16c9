package app.farm.model;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.model.Color2;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.R;

/**
 * A farm upgrade (1 tractor, 2 irrigation, 3 fast crops, 4 medium crops, 5 slow crops): its level,
 * maximum level, bonus per level, the time the next level takes (and the extra time each queued
 * level adds), and when the running upgrade ends (epoch seconds).
 */
public class Upgrade {
    private int upgradeType;
    private int level;
    private int maxLevel;
    private int bonusPerLevel;
    private int cost;
    private int duration;
    private int bonus;
    private long endTime;
    private int queuedCount;

    public Upgrade(int upgradeType, int level, int maxLevel, int bonusPerLevel, int durationPerQueued, int duration,
                   int nextDuration, int completeIn) {
        this.upgradeType = upgradeType;
        this.level = level;
        this.maxLevel = maxLevel;
        this.bonusPerLevel = bonusPerLevel;
        this.cost = durationPerQueued;
        this.duration = duration;
        this.bonus = nextDuration;
        this.endTime = completeIn > 0 ? now() + completeIn : 0L;
    }

    public Upgrade(Color2 src) {
        this.upgradeType = src.getRed();
        this.level = src.getGreen();
        this.duration = src.getBlue();
        this.bonusPerLevel = src.getAlpha();
        this.maxLevel = src.getHue();
        this.bonus = src.getSaturation();
        this.cost = src.getBrightness();
        this.endTime = src.getTimestamp();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public int getLevel() {
        return level;
    }

    public void levelUp() {
        level++;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getBonusPerLevel() {
        return bonusPerLevel;
    }

    /** The seconds the next level takes when started now. */
    public int getBonus() {
        return bonus;
    }

    /** The seconds each queued level adds (kept under this name in the store). */
    public int getCost() {
        return cost;
    }

    public int getDurationPerQueued() {
        return cost;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Starts the running upgrade so it ends the given seconds from now. */
    public void startTimer(int seconds) {
        endTime = now() + seconds;
    }

    /** Moves the end of the running upgrade (negative seconds bring it closer). */
    public void addTime(int seconds) {
        endTime += seconds;
    }

    public int getQueuedCount() {
        return queuedCount;
    }

    public void setQueuedCount(int queuedCount) {
        this.queuedCount = queuedCount;
    }

    public int getDrawable() {
        return getDrawableForType(upgradeType);
    }

    public String getName(Activity activity) {
        return getNameForType(activity, upgradeType);
    }

    /** The upgrade that is running now, null when none is. */
    public static Upgrade getActiveUpgrade() {
        List<Upgrade> upgrades = Database.FarmUpgradeStore.getList();
        if (upgrades == null) {
            return null;
        }
        long now = now();
        for (Upgrade upgrade : upgrades) {
            if (upgrade.endTime > now) {
                return upgrade;
            }
        }
        return null;
    }

    public static String getNameForType(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.upgrade_tractor_name);
            case 2:
                return context.getString(R.string.upgrade_irrigation_name);
            case 3:
                return context.getString(R.string.upgrade_fast_crops_name);
            case 4:
                return context.getString(R.string.upgrade_med_crops_name);
            case 5:
                return context.getString(R.string.upgrade_slow_crops_name);
            default:
                return context.getString(R.string.upgrade);
        }
    }

    public static int getDrawableForType(int type) {
        String[] names = {"upgrade_tractor", "upgrade_irrigation", "upgrade_fast_crops", "upgrade_med_crops",
                "upgrade_slow_crops"};
        if (type < 1 || type > names.length) {
            return R.drawable.upgrade_tractor;
        }
        int res = AlertIcons.drawable(null, names[type - 1]);
        return res != 0 ? res : R.drawable.upgrade_tractor;
    }
}
