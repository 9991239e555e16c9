package app.farm.model;

import android.app.Activity;
import android.content.Context;

import app.cytetec.CropPlot;
import app.model.Duration;
import za.co.callevik.cytetec.R;

/**
 * A factory a company can build: its type, the crop it processes, the tons it makes per hour per
 * level, the stock it holds per level, and the cost and time of building and of each upgrade.
 */
public class Factory {
    private int factoryType;
    private int cropType;
    private float baseProduction;
    private int currentLevel;
    private int state;
    private int storage;
    private int speed;
    private int capacity;

    public Factory(int factoryType, int cropType, float baseProduction, int maxStock, int cost, int time,
                   int upgradeCost, int upgradeTime) {
        this.factoryType = factoryType;
        this.cropType = cropType;
        this.baseProduction = baseProduction;
        this.currentLevel = maxStock;
        this.state = cost;
        this.storage = time;
        this.speed = upgradeCost;
        this.capacity = upgradeTime;
    }

    public Factory(Duration src) {
        this(src.getMinutes(), src.getHours(), src.getRatio(), src.getDays(), src.getSeconds(), src.getFrames(),
                src.getWeeks(), src.getYears());
    }

    public int getFactoryType() {
        return factoryType;
    }

    public int getCropType() {
        return cropType;
    }

    /** Tons made per hour at level 1. */
    public float getBaseProduction() {
        return baseProduction;
    }

    /** Tons of stock held per level. */
    public int getStockPerLevel() {
        return currentLevel;
    }

    /** The building cost. */
    public int getBuildCost() {
        return state;
    }

    /** The building time in seconds. */
    public int getBuildTime() {
        return storage;
    }

    /** The upgrade cost per level. */
    public int getUpgradeCost() {
        return speed;
    }

    /** The upgrade time per level in seconds. */
    public int getUpgradeTime() {
        return capacity;
    }

    /** Tons made per hour at a level. */
    public float getProductionRate(int level) {
        return baseProduction * level;
    }

    /** The most stock the factory holds at a level. */
    public int getMaxStock(int level) {
        return currentLevel * level;
    }

    /** The name of the crop a factory of this type processes (empty when there is none). */
    public static String getTypeName(Context context, int type) {
        return CropPlot.getCropName(context, type);
    }

    /** 1 constructing, 2 upgrading, 3 idle, 4 running, 5 striking. */
    public static String getStateName(Activity activity, int state) {
        switch (state) {
            case 1:
                return activity.getString(R.string.factory_state_constructing);
            case 2:
                return activity.getString(R.string.factory_state_upgrading);
            case 4:
                return activity.getString(R.string.factory_state_running);
            case 5:
                return activity.getString(R.string.factory_state_striking);
            default:
                return activity.getString(R.string.factory_state_idle);
        }
    }

    /** The factory_N drawable of a type (the generic factory when there is none). */
    public static int getDrawable(int type, int state) {
        int res = AlertIcons.drawable(null, "factory_" + type);
        return res != 0 ? res : R.drawable.factory_generic;
    }
}
