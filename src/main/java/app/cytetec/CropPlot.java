/*
 * Holds one crop type's timings, base and market prices and demand state, and derives price
 * changes and profit indexes from them. Base data come from the Padding constructor or
 * setCropInfo. setMarketState stores market values, turns demand offsets into absolute times and
 * calls recalculate, whose results the getters return. Upgrade levels are read from
 * Database.FarmUpgradeStore: entry 1 feeds getUpgradeTime, and entries 3, 4 and 5 give the
 * multiplier for types 1 to 3, 4 to 6 and 7 to 9. Static helpers map a type of 1 to 9 to a name,
 * colour and icons, with a default for any other value.
 */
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
 * setMarketState runs recalculate.
 */
public class CropPlot {
    private static final String TAG = "c";

    /**
     * Only read by isAvailable and getDemandRank, which reports 0 while it is false.
     */
    private boolean available;
    private int cropType;
    private int demandTons;
    private int soup;
    /**
     * Reset to 0 by every setMarketState call, so stock must be set or added after each market
     * update.
     */
    private int stock;
    private int bonus;
    private int demandPrevPrice;
    private int blocked;
    private int remaining;

    /**
     * recalculate adds 300 to totalSeconds and divides by 60 with integer division to get whole
     * minutes.
     */
    private int sowTime, growSeconds, harvestTime;
    private int totalSeconds;

    /**
     * Set only by recalculate. Both profit indexes are measured against it, and getUpgradeTime
     * adds it to its divisor.
     */
    private float baseProfitIndex;
    private float baseSellPrice;
    private float baseSeedPrice;

    private int demandRank;

    private boolean inDemand;
    private float sellPrice;
    private float demandSellPrice;
    private float seedPrice;
    /**
     * The plain sell price scaled by one plus the upgrade multiplier, returned when callers ask
     * for the upgraded value.
     */
    private float upgradedValue;
    private float upgradedPercent;
    private float upgradedProfitIndex;
    private float seedPriceChange;
    private float sellPriceChange;
    private float profitIndex;

    /**
     * Absolute times on the StringUtils.now() scale; demandEndedAt is 0 when there is no previous
     * demand price.
     */
    private long demandEndedAt;
    private long demandStartedAt;


    /**
     * Only the type is set; every timing and price stays zero until setCropInfo and setMarketState
     * supply them.
     */
    public CropPlot(int type) {
        cropType = type;
    }

    /**
     * Unlike setCropInfo, totalSeconds is taken as stored, not summed from its parts.
     */
    public CropPlot(Padding plot) {
        cropType = plot.getTop();
        sowTime = plot.getLeft();
        growSeconds = plot.getBottom();
        harvestTime = plot.getRight();
        totalSeconds = plot.getTotal();
        baseSellPrice = plot.getScaleX();
        baseSeedPrice = plot.getScaleY();
    }

    /**
     * Does not call recalculate, so derived values keep their earlier results until setMarketState
     * or recalculate runs again.
     */
    public void setCropInfo(int sowTime, int grow, int harvestTime, float baseSellPrice, float baseSeedPrice) {
        this.sowTime = sowTime;
        this.growSeconds = grow;
        this.harvestTime = harvestTime;
        this.totalSeconds = sowTime + grow + harvestTime;
        this.baseSellPrice = baseSellPrice;
        this.baseSeedPrice = baseSeedPrice;
    }

    public void setMarketState(float sellPrice, float seedPrice, boolean inDemand, int demandTons, int demandSellPrice, int demandRunning, int bonus, boolean available, int blocked, int remaining, long demandEnded, int demandPrevPrice) {
        this.sellPrice = sellPrice;
        this.seedPrice = seedPrice;
        this.inDemand = inDemand;
        this.demandTons = demandTons;
        // The int demand price is stored as a float and replaces sellPrice in getSellPrice(false)
        // while inDemand is true.
        this.demandSellPrice = demandSellPrice;
        // demandRunning and demandEnded are offsets subtracted from now(), giving absolute times in
        // now()'s units.
        this.demandStartedAt = StringUtils.now() - demandRunning;
        this.bonus = bonus;
        this.stock = 0;
        this.available = available;
        this.blocked = blocked;
        this.remaining = remaining;

        // A zero or negative previous demand price clears both it and the demand's end time.
        if (demandPrevPrice > 0) {
            this.demandEndedAt = StringUtils.now() - demandEnded;
            this.demandPrevPrice = demandPrevPrice;
        } else {
            this.demandEndedAt = 0;
            this.demandPrevPrice = 0;
        }

        // -1 marks the demand rank as unset until setDemandRank is called.
        this.demandRank = -1;

        recalculate();
    }

    //Calculate Upgrade
    private float getUpgradeMultiplier() {
        float result = 0.0f;
        Upgrade fastUpgrade, medUpgrade, slowUpgrade;

        // Types 1 to 3, 4 to 6 and 7 to 9 read upgrade entries 3, 4 and 5, and any other type
        // keeps 0. A missing entry is logged, and a level of 0 or less also gives 0.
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

        // Level times bonus per level is a percent: level 3 at 5 per level gives 15, returned as
        // 0.15.
        return result / 100f;
    }

    /**
     * Returns the part of seedPrice lost when the grow time is scaled. With upgrade 10,
     * growSeconds 200, multiplier 0.5 and current 100: 420/520 = 0.81, so the result is 19. A
     * multiplier of 1 always gives 0.
     */
    public int estimateYield(float secondsMultiplier) {
        int upgrade = getUpgradeTime();
        int secondsBase = upgrade + 300;
        float growSeconds = secondsBase + (this.growSeconds * secondsMultiplier) + upgrade;
        // Both sides carry the same 300 plus twice the upgrade time, so only the grow time is
        // scaled.
        float multiplier = growSeconds / (secondsBase + this.growSeconds + upgrade);
        // A multiplier above 1 gives a negative result; 1.5 with the figures above gives 620/520,
        // so the result is -19.
        return Math.round(seedPrice - (multiplier * seedPrice));
    }

    /**
     * Builds a divisor from the entry 1 upgrade bonus plus baseProfitIndex, then turns the base
     * prices and grow time into a value no lower than 10.
     */
    public int getUpgradeTime() {
        Upgrade upgrade = Database.FarmUpgradeStore.get(1);
        // A missing entry 1 or a level of 0 or less adds nothing.
        int level = upgrade != null && upgrade.getLevel() > 0 ? upgrade.getLevel() * upgrade.getBonusPerLevel() : 0;

        // baseProfitIndex comes from recalculate, so the result depends on that having run.
        level += (int) baseProfitIndex;

        // Float math; e.g. base sell price 5, base seed price 100, level 10, grow 200: (30000-6000)/10 - 500 =
        // 1900, halved to 950. The floor is 10. If level is 0, a positive numerator becomes
        // infinite and casts to Integer.MAX_VALUE.
        return (int) Math.max(Math.floor(((baseSellPrice * 6000f - baseSeedPrice * 60f) / level - 300 - growSeconds) / 2f), 10.0);
    }

    /**
     * Scales growSeconds by the rate of the fertilizer with this id and truncates, so a rate of
     * 0.75 on 200 gives 150. A missing fertilizer uses rate 1 and returns growSeconds unchanged.
     */
    public int getBonusFor(int type) {
        Fertilizer fertilizer = Database.FertilizerStore.get(type);
        float multi = fertilizer != null ? fertilizer.getRate() : 1f;
        return (int) (growSeconds * multi);
    }

    /**
     * Order matters: profitIndex subtracts baseProfitIndex only after baseProfitIndex is computed,
     * and getUpgradeTime later reads it.
     */
    public void recalculate() {
        // The sell price against the base sell price as a percent, floored at -100. A price of 3 and
        // a base of 4 give -25.
        sellPriceChange = (1.0f - (getSellPrice(false) / baseSellPrice)) * -100f;
        if (sellPriceChange < -100.0f)
            sellPriceChange = -100.0f;

        // Same rule for the seed price: a price of 120 on a base of 100 gives 20.
        seedPriceChange = (1.0f - (seedPrice / baseSeedPrice)) * -100f;
        if (seedPriceChange < -100.0f)
            seedPriceChange = -100.0f;

        // The 300 seconds are added before integer division, so a total of 330 gives 630 / 60 = 10
        // minutes.
        int total = totalSeconds + 300;
        int min = total / 60;

        // Negative prices count as 0, and getSellPrice(false) uses the demand price while in
        // demand. Sell 4, seed 100 and min 10 give (400 - 100) / 10 = 30.
        profitIndex = (Math.max(getSellPrice(false), 0) * 100f) - Math.max(seedPrice, 0);
        profitIndex /= min;

        // A base sell price of 4, a base seed price of 100 and min 10 give (400 - 100) / 10 = 30.
        baseProfitIndex = (float) Math.floor(((baseSellPrice * 100f) - baseSeedPrice) / min);

        // With the figures above and a base index of 30, the profit index becomes 0, so it reads
        // as the gain over the base.
        profitIndex -= baseProfitIndex;

        // A multiplier of 0.15 turns a sell price of 4 into an upgraded value of 4.6.
        float multiplier = getUpgradeMultiplier();
        upgradedValue = getSellPrice(false) * (multiplier + 1.0f);

        upgradedPercent = (1.0f - (upgradedValue / baseSellPrice)) * -100f;
        if (upgradedPercent < -100.0f)
            upgradedPercent = -100.0f;

        // Same steps as profitIndex on the upgraded value: 4.6 gives (460 - 100) / 10 = 36, and
        // minus 30 leaves 6.
        upgradedProfitIndex = (Math.max(upgradedValue, 0) * 100f) - Math.max(seedPrice, 0);
        upgradedProfitIndex /= min;

        upgradedProfitIndex -= baseProfitIndex;
    }

    /**
     * Types 1 to 9 map to their string resources; any other value gives an empty string.
     */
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

    /**
     * upgradedValue was already derived from the demand or regular price, so the upgraded branch
     * ignores inDemand.
     */
    public float getSellPrice(boolean upgraded) {
        return upgraded ? upgradedValue : (this.inDemand ? demandSellPrice : sellPrice);
    }

    /**
     * Uses the same type groups as getUpgradeMultiplier; other types give an empty string.
     */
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
     * Types 3 and 4 share red, and 5 and 6 share yellow; any other value gives grey.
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

    /**
     * Pairs types with colours the same way as getPlotStateIcon, with grey as the default.
     */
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

    /**
     * Any type outside 1 to 9 gives the unknown drawable.
     */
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
        return inDemand;
    }

    public int getCropType() {
        return cropType;
    }

    public int getSowTime() {
        return sowTime;
    }

    public int getGrowSeconds() {
        return growSeconds;
    }

    public int getHarvestTime() {
        return harvestTime;
    }

    /**
     * The index is already floored in recalculate, so the cast loses no whole part.
     */
    public int getBaseProfitIndex() {
        return (int) baseProfitIndex;
    }

    public float getProfitIndex(boolean upgraded) {
        return upgraded ? upgradedProfitIndex : profitIndex;
    }

    /**
     * Uses the regular price even while in demand, unlike getRoundedValue; negative values become
     * 0.
     */
    public int getRoundedSellPrice() {
        return Math.max(Math.round(sellPrice), 0);
    }

    public float getClampedSellPrice() {
        return Math.max(sellPrice, 0);
    }

    /**
     * Chooses the price the same way as getSellPrice, then rounds and clamps at 0, so -0.4 reads
     * as 0.
     */
    public int getRoundedValue(boolean upgraded) {
        if (upgraded)
            return Math.max(Math.round(upgradedValue), 0);
        else
            return this.inDemand ? Math.max(Math.round(demandSellPrice), 0) : Math.max(Math.round(sellPrice), 0);
    }

    public int getRoundedSeedPrice() {
        return Math.max(Math.round(seedPrice), 0);
    }

    public float getSellPriceChange(boolean upgraded) {
        return upgraded ? upgradedPercent : sellPriceChange;
    }

    public float getSeedPriceChange() {
        return seedPriceChange;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getDemandPrevPrice() {
        return demandPrevPrice;
    }

    public int getBlocked() {
        return blocked;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getStock() {
        return stock;
    }

    public int getDemandTons() {
        return demandTons;
    }

    public long getDemandEndedAt() {
        return demandEndedAt;
    }

    public long getDemandStartedAt() {
        return demandStartedAt;
    }

    public int getBonus() {
        return bonus;
    }

    public int getSoup() {
        return soup;
    }

    public void setSoup(int soup) {
        this.soup = soup;
    }

    /**
     * An unavailable crop reads 0. An available crop reads -1 until setDemandRank is called.
     */
    public int getDemandRank() {
        return !available ? 0 : demandRank;
    }

    public void setDemandRank(int rank) {
        demandRank = rank;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Adds without bounds checks, so a negative amount lowers stock.
     */
    public void addStock(int tons) {
        stock += tons;
    }

    /**
     * Uses the upgraded value and truncates: 4.6 times 3 gives 13.
     */
    public int getYieldFor(int qty) {
        return (int) (getSellPrice(true) * qty);
    }

    /**
     * Applies the current upgrade multiplier to the given price instead of a stored one; 10 with
     * 0.15 gives 11.5.
     */
    public float getUpgradedPrice(int demandPrevPrice) {
        float multiplier = getUpgradeMultiplier();
        return demandPrevPrice * (multiplier + 1);
    }

    /**
     * Casting drops the fraction, so a base of 4.9 reads as 4.
     */
    public int getBaseSellPrice() {
        return (int) baseSellPrice;
    }

    public int getBaseSeedPrice() {
        return (int) baseSeedPrice;
    }
}
