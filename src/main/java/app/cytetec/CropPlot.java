package app.cytetec;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.farm.model.Fertilizer;
import app.farm.model.Upgrade;
import app.model.Padding;
import app.realm.migrations.Database;

import za.co.callevik.cytetec.R;

/**
 * One crop plot's growth settings and the values derived from them. Derived fields stay zero until
 * setPlotState runs recalculate.
 */
public class CropPlot {
    private static final String TAG = "c";

    private boolean active;
    private int cropType;
    private int tier;
    private int extraCount;
    private int collected;
    private int speed;
    private int harvestCount;
    private int count;
    private int quantity;

    private int seeds, growSeconds, fertilizerCount;
    private int totalSeconds;

    private float cycleCount;
    private float capacity;
    private float maxTicks;

    private int remainingTime;

    private boolean upgraded;
    private float baseValue;
    private float upgradedBase;
    private float currentValue;
    private float upgradedValue;
    private float upgradedPercent;
    private float upgradedRate;
    private float percentChange;
    private float deltaPercent;
    private float rate;

    private long readyAt;
    private long plantedAt;


    public CropPlot(int type) {
        cropType = type;
    }

    /**
     * Unlike setGrowth, totalSeconds is taken as stored, not summed from its parts.
     */
    public CropPlot(Padding plot) {
        cropType = plot.getTop();
        seeds = plot.getLeft();
        growSeconds = plot.getBottom();
        fertilizerCount = plot.getRight();
        totalSeconds = plot.getTotal();
        capacity = plot.getScaleX();
        maxTicks = plot.getScaleY();
    }

    public void setCropInfo(int seeds, int grow, int fertilizer, float capacity, float ticks) {
        this.seeds = seeds;
        this.growSeconds = grow;
        this.fertilizerCount = fertilizer;
        // Total is the sum of the three parts, e.g. 60 + 240 + 30 = 330.
        this.totalSeconds = seeds + grow + fertilizer;
        this.capacity = capacity;
        this.maxTicks = ticks;
    }

    public void setMarketState(float base, float current, boolean upgraded, int tier, int upbase, int start, int speed, boolean active, int count, int qty, long ready, int harvestCount) {
        this.baseValue = base;
        this.currentValue = current;
        this.upgraded = upgraded;
        this.tier = tier;
        this.upgradedBase = upbase;
        // start and ready are offsets subtracted from now(), giving absolute times in now()'s
        // units.
        this.plantedAt = StringUtils.now() - start;
        this.speed = speed;
        this.collected = 0;
        this.active = active;
        this.count = count;
        this.quantity = qty;

        // A zero or negative harvest count clears both the count and the ready time.
        if (harvestCount > 0) {
            this.readyAt = StringUtils.now() - ready;
            this.harvestCount = harvestCount;
        } else {
            this.readyAt = 0;
            this.harvestCount = 0;
        }

        // -1 marks the remaining time as unset until setReadyTime is called.
        this.remainingTime = -1;

        // Must run last because recalculate reads every field set above.
        recalculate();
    }

    //Calculate Upgrade
    private float getUpgradeMultiplier() {
        float result = 0.0f;
        Upgrade fastUpgrade, medUpgrade, slowUpgrade;

        switch (cropType) {
            case 1:
            case 2:
            case 3:
                fastUpgrade = Database.FarmUpgradeStore.get(3);
                if (fastUpgrade != null && fastUpgrade.getLevel() > 0)
                    result = fastUpgrade.getLevel() * fastUpgrade.getBonusPerLevel();
                else if (fastUpgrade == null)
                    Log.e(TAG, "Fast upgrade not found");
                break;

            case 4:
            case 5:
            case 6:
                medUpgrade = Database.FarmUpgradeStore.get(4);
                if (medUpgrade != null && medUpgrade.getLevel() > 0)
                    result = medUpgrade.getLevel() * medUpgrade.getBonusPerLevel();
                else if (medUpgrade == null)
                    Log.e(TAG, "Med upgrade not found");
                break;

            case 7:
            case 8:
            case 9:
                slowUpgrade = Database.FarmUpgradeStore.get(5);
                if (slowUpgrade != null && slowUpgrade.getLevel() > 0)
                    result = slowUpgrade.getLevel() * slowUpgrade.getBonusPerLevel();
                else if (slowUpgrade == null)
                    Log.e(TAG, "Slow upgrade not found");
                break;
        }

        return result / 100f;
    }

    /**
     * Returns the part of currentValue lost when the grow time is scaled. With upgrade 10,
     * growSeconds 200, multiplier 0.5 and current 100: 420/520 = 0.81, so the result is 19. A
     * multiplier of 1 always gives 0.
     */
    public int estimateYield(float secondsMultiplier) {
        int upgrade = getUpgradeTime();
        int secondsBase = upgrade + 300;
        float growSeconds = secondsBase + (this.growSeconds * secondsMultiplier) + upgrade;
        float multiplier = growSeconds / (secondsBase + this.growSeconds + upgrade);
        return Math.round(currentValue - (multiplier * currentValue));
    }

    public int getUpgradeTime() {
        Upgrade upgrade = Database.FarmUpgradeStore.get(1);
        int level = upgrade != null && upgrade.getLevel() > 0 ? upgrade.getLevel() * upgrade.getBonusPerLevel() : 0;

        // cycleCount comes from recalculate, so the result depends on that having run.
        level += (int) cycleCount;

        // Float math; e.g. capacity 5, ticks 100, level 10, grow 200: (30000-6000)/10 - 500 =
        // 1900, halved to 950. The floor is 10. If level is 0, a positive numerator becomes
        // infinite and casts to Integer.MAX_VALUE.
        return (int) Math.max(Math.floor(((capacity * 6000f - maxTicks * 60f) / level - 300 - growSeconds) / 2f), 10.0);
    }

    public int getBonusFor(int type) {
        Fertilizer fertilizer = Database.FertilizerStore.get(type);
        // Without a fertilizer record the rate is 1, so growSeconds comes back unchanged.
        float multi = fertilizer != null ? fertilizer.getRate() : 1f;
        return (int) (growSeconds * multi);
    }

    /**
     * Order matters: rate subtracts cycleCount only after cycleCount is computed, and
     * getUpgradeTime later reads it.
     */
    public void recalculate() {
        // Base relative to capacity as a percent, floored at -100. Base 3 and capacity 4 give -25.
        deltaPercent = (1.0f - (getSellPrice(false) / capacity)) * -100f;
        if (deltaPercent < -100.0f)
            deltaPercent = -100.0f;

        percentChange = (1.0f - (currentValue / maxTicks)) * -100f;
        if (percentChange < -100.0f)
            percentChange = -100.0f;

        int total = totalSeconds + 300;
        // Integer minutes, truncated; 330 + 300 = 630 gives 10. The added 300 keeps this at least
        // 5 for non-negative totals.
        int min = total / 60;

        // Negatives are clamped to 0, and only the base is scaled by 100. Base 3, current 50 and
        // min 10 give (300 - 50) / 10 = 25.
        rate = (Math.max(getSellPrice(false), 0) * 100f) - Math.max(currentValue, 0);
        rate /= min;

        // Capacity 4, ticks 100 and min 10 give (400 - 100) / 10 = 30.
        cycleCount = (float) Math.floor(((capacity * 100f) - maxTicks) / min);

        rate -= cycleCount;

        float multiplier = getUpgradeMultiplier();
        // A multiplier of 0.10 turns a base of 3 into 3.3.
        upgradedValue = getSellPrice(false) * (multiplier + 1.0f);

        upgradedPercent = (1.0f - (upgradedValue / capacity)) * -100f;
        if (upgradedPercent < -100.0f)
            upgradedPercent = -100.0f;

        upgradedRate = (Math.max(upgradedValue, 0) * 100f) - Math.max(currentValue, 0);
        upgradedRate /= min;

        upgradedRate -= cycleCount;
    }

    public static String getCropName(Context context, int type) {
        String result;
        switch (type) {
            case 1:
                result = context.getResources().getString(R.string.crop_type_1);
                break;
            case 2:
                result = context.getResources().getString(R.string.crop_type_2);
                break;
            case 3:
                result = context.getResources().getString(R.string.crop_type_3);
                break;
            case 4:
                result = context.getResources().getString(R.string.crop_type_4);
                break;
            case 5:
                result = context.getResources().getString(R.string.crop_type_5);
                break;
            case 6:
                result = context.getResources().getString(R.string.crop_type_6);
                break;
            case 7:
                result = context.getResources().getString(R.string.crop_type_7);
                break;
            case 8:
                result = context.getResources().getString(R.string.crop_type_8);
                break;
            case 9:
                result = context.getResources().getString(R.string.crop_type_9);
                break;
            default:
                result = "";
        }
        return result;
    }

    public float getSellPrice(boolean upgraded) {
        // true returns the computed upgraded value. false returns the stored upgraded base when
        // the plot is upgraded, otherwise the plain base.
        return upgraded ? upgradedValue : (this.upgraded ? upgradedBase : baseValue);
    }

    public String getSpeedClassName(Context context) {
        String result;
        switch (cropType) {
            case 1:
            case 2:
            case 3:
                result = context.getResources().getString(R.string.crop_type_fast);
                break;
            case 4:
            case 5:
            case 6:
                result = context.getResources().getString(R.string.crop_type_medium);
                break;
            case 7:
            case 8:
            case 9:
                result = context.getResources().getString(R.string.crop_type_slow);
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * Types 3 and 4 share red and 5 and 6 share yellow; unknown types get grey. getCropColor keeps
     * the same mapping.
     */
    public static int getPlotStateIcon(int type) {
        int icon;
        switch (type) {
            case 1:
                icon = R.drawable.plot_state_circle_purple;
                break;
            case 2:
                icon = R.drawable.plot_state_circle_green;
                break;
            case 3:
                icon = R.drawable.plot_state_circle_red;
                break;
            case 4:
                icon = R.drawable.plot_state_circle_red;
                break;
            case 5:
                icon = R.drawable.plot_state_circle_yellow;
                break;
            case 6:
                icon = R.drawable.plot_state_circle_yellow;
                break;
            case 7:
                icon = R.drawable.plot_state_circle_gold;
                break;
            case 8:
                icon = R.drawable.plot_state_circle_brown;
                break;
            case 9:
                icon = R.drawable.plot_state_circle_pink;
                break;
            default:
                icon = R.drawable.plot_state_circle_grey;
        }
        return icon;
    }

    public static int getCropColor(Context context, int crop) {
        int color;
        switch (crop) {
            case 1:
                color = ContextCompat.getColor(context, R.color.fw_new_purple);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.fw_new_green);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.fw_new_red);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.fw_new_red);
                break;
            case 5:
                color = ContextCompat.getColor(context, R.color.fw_new_yellow);
                break;
            case 6:
                color = ContextCompat.getColor(context, R.color.fw_new_yellow);
                break;
            case 7:
                color = ContextCompat.getColor(context, R.color.fw_new_gold);
                break;
            case 8:
                color = ContextCompat.getColor(context, R.color.fw_new_brown);
                break;
            case 9:
                color = ContextCompat.getColor(context, R.color.fw_new_pink);
                break;
            default:
                color = ContextCompat.getColor(context, R.color.fw_new_grey);
        }
        return color;
    }

    public static int getCropIcon(int type) {
        int icon;
        switch (type) {
            case 1:
                icon = R.drawable.crop_berries;
                break;
            case 2:
                icon = R.drawable.crop_beans;
                break;
            case 3:
                icon = R.drawable.crop_peppers;
                break;
            case 4:
                icon = R.drawable.crop_tomatoes;
                break;
            case 5:
                icon = R.drawable.crop_pumpkins;
                break;
            case 6:
                icon = R.drawable.crop_carrots;
                break;
            case 7:
                icon = R.drawable.crop_onions;
                break;
            case 8:
                icon = R.drawable.crop_potatoes;
                break;
            case 9:
                icon = R.drawable.crop_melons;
                break;
            default:
                icon = R.drawable.unknown;
        }
        return icon;
    }

    public boolean hasDemand() {
        return upgraded;
    }

    public int getCropType() {
        return cropType;
    }

    public int getSowTime() {
        return seeds;
    }

    public int getGrowSeconds() {
        return growSeconds;
    }

    public int getHarvestTime() {
        return fertilizerCount;
    }

    public int getBaseProfitIndex() {
        return (int) cycleCount;
    }

    public float getProfitIndex(boolean upgraded) {
        return upgraded ? upgradedRate : rate;
    }

    public int getRoundedSellPrice() {
        return Math.max(Math.round(baseValue), 0);
    }

    public float getClampedSellPrice() {
        return Math.max(baseValue, 0);
    }

    public int getRoundedValue(boolean upgraded) {
        if (upgraded)
            return Math.max(Math.round(upgradedValue), 0);
        else
            return this.upgraded ? Math.max(Math.round(upgradedBase), 0) : Math.max(Math.round(baseValue), 0);
    }

    public int getRoundedSeedPrice() {
        return Math.max(Math.round(currentValue), 0);
    }

    public float getSellPriceChange(boolean upgraded) {
        return upgraded ? upgradedPercent : deltaPercent;
    }

    public float getSeedPriceChange() {
        return percentChange;
    }

    public boolean isAvailable() {
        return active;
    }

    public int getDemandPrevPrice() {
        return harvestCount;
    }

    public int getBlocked() {
        return count;
    }

    public int getRemaining() {
        return quantity;
    }

    public int getStock() {
        return collected;
    }

    public int getDemandTons() {
        return tier;
    }

    public long getDemandEndedAt() {
        return readyAt;
    }

    public long getDemandStartedAt() {
        return plantedAt;
    }

    public int getBonus() {
        return speed;
    }

    public int getSoup() {
        return extraCount;
    }

    public void setSoup(int extras) {
        extraCount = extras;
    }

    /**
     * An inactive plot reads 0. An active plot reads -1 until setReadyTime is called.
     */
    public int getDemandRank() {
        return !active ? 0 : remainingTime;
    }

    public void setDemandRank(int remaining) {
        remainingTime = remaining;
    }

    public void setStock(int col) {
        collected = col;
    }

    public void addStock(int col) {
        collected += col;
    }

    /**
     * Uses the computed upgraded value, truncated toward zero.
     */
    public int getYieldFor(int qty) {
        return (int) (getSellPrice(true) * qty);
    }

    /**
     * Reads the upgrade store on every call.
     */
    public float getUpgradedPrice(int harvestCount) {
        float multiplier = getUpgradeMultiplier();
        return harvestCount * (multiplier + 1);
    }

    public int getBaseSellPrice() {
        return (int) capacity;
    }

    public int getBaseSeedPrice() {
        return (int) maxTicks;
    }
}
