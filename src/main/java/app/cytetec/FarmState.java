package app.cytetec;

import android.content.Context;
import android.util.Log;

import app.events.FarmChangedEvent;
import events.GoldChangedEvent;
import events.RaffleRefreshEvent;
import events.TradeWindowEvent;

import java.util.List;

import app.farm.model.ConfigValue;
import app.farm.model.ProductLicense;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * Session-side farm state: server fields, running plot totals and timers converted to absolute
 * times. Egg balances are not held here; they live in AppPrefs, so every egg read or write goes
 * through prefs.
 */
public class FarmState {
    private static final String LOG_TAG = "d";

    private String playerId;
    private String farmTitle;
    private String farmDescription;
    private int currentLevel;
    private int plotCount;
    private int plotExtra;
    private int plotBonus;
    private int plotSeed;
    private int plotLimit;
    private boolean autoRenew;
    private int energyCap;
    private int maxPlots;
    private int plotSlots;
    private int upgradeLevel;
    private long featureMask;
    private int storageLevel;
    private boolean muted;
    private boolean locked;
    private long expiryTime;
    private int cashOnHand;
    private int trustLevel;
    private int warehouseCap;
    private boolean trialMode;

    private int snapshotPlotValue;
    private int snapshotPlotCount;

    private int stateFlags = 0;
    private int gameTicks;
    private int lastTicks;
    private int bonusTicks;
    private int bonusCap;
    private int cropCount;

    private int tokenBalance;
    private int spinCount;

    private long nextEventTime;

    private long rewardDeadline;
    private int rewardCount;

    private long tradeEnd;
    private int tradeLevel;
    private int orderCount;
    private long orderExpiry;

    private int offerAmount;
    private int demandAmount;
    private int demandLimit;

    private long lastHarvest;

    private int totalWeight;
    private int totalValue;
    private List<Plot> plots;

    private long syncTime;
    private boolean dirty;

    public FarmState() {
    }

    /**
     * Keeps totalWeight and totalValue in step when a plot is replaced: the old plot's share is
     * taken out and the new one's added. It must run before copyFrom overwrites the old plot, or
     * the wrong values are subtracted.
     */
    private void swapPlotTotals(Plot oldPlot, Plot newPlot) {
        totalWeight -= oldPlot.getGrowth();
        totalWeight += newPlot.getGrowth();

        totalValue -= oldPlot.getProgress();
        totalValue += newPlot.getProgress();
    }

    /**
     * False when the session has no farm yet; otherwise tests feature bit value 2 through
     * hasFeature.
     */
    public static boolean isAccountBound() {
        GameManager session = CyteTecApplication.getSession();
        return (session.farm != null) && session.farm.hasFeature(2L);
    }

    /**
     * The first call adopts the given list object itself, and the running totals are left
     * unchanged on this path. Later calls merge by plot number: known plots go through updatePlot,
     * so its state-change side effects fire, and unknown ones are appended.
     */
    public void mergePlots(List<Plot> newPlots) {
        if (plots == null) {
            plots = newPlots;
            return;
        }

        for (Plot newPlot : newPlots) {
            Plot existingPlot = findPlot(newPlot.getPlotNumber());
            if (existingPlot == null) {
                addPlot(newPlot);
            }
            else {
                updatePlot(newPlot);
            }
        }
    }

    public void setRaffle(int offer, int demand, int demandMax) {
        offerAmount = offer;
        demandAmount = demand;
        demandLimit = demandMax;
    }

    /**
     * Linear scan that returns the first plot with that number. Null when the list is unset or
     * nothing matches.
     */
    public Plot findPlot(int plotNumber) {
        if (plots != null) {
            for (int i = 0; i < plots.size(); i++) {
                Plot n = plots.get(i);
                if (n.getPlotNumber() == plotNumber) {
                    return n;
                }
            }
        }
        return null;
    }

    public void setTokenState(int tokens, int spins) {
        tokenBalance = tokens;
        spinCount = spins;
    }

    /**
     * With justGold the whole amount comes from gold. Otherwise silver is spent first and only the
     * shortfall comes from gold. Example: silver 5, gold 10, amount 8 gives silver 0, gold 7.
     */
    public void spendCurrency(int amount, boolean justGold) {
        int gold = AppPrefs.GoldCredits.getGoldCredits(null);
        int silver = AppPrefs.SilverCredits.getSilverCredits(null);

        if (justGold) {
            // Gold is clamped at 0. A negative result also logs and triggers a farm reload, and it
            // returns without posting GoldChangedEvent.
            int newGold = gold - amount;
            AppPrefs.GoldCredits.setGoldCredits(null, Math.max(newGold, 0));
            if (newGold < 0) {
                Log.e(LOG_TAG, "Invalid eggs subtracted gold=" + gold);
                CyteTecApplication.getSession().startNetworkOp();
                return;
            }
        }
        else if (amount <= silver) {
            AppPrefs.SilverCredits.setSilverCredits(null, silver - amount);
        }
        else {
            AppPrefs.SilverCredits.setSilverCredits(null, 0);
            AppPrefs.GoldCredits.setGoldCredits(null, Math.max(gold - (amount - silver), 0));
        }

        EventBus.getDefault().post(new GoldChangedEvent());
    }

    public void restoreState(String playerId, String playerName, String farmDesc,
                             int levelNumber, int count, int extra, int bonus,
                             int eggs, int mintyEggs,
                             int seed, int maxPlots, boolean autoRenew,
                             boolean trialMode, int
                                     energyCap, int maxPlots2, int maxSlots, int nextEventTime,
                             int upgradeVal, long featureMask2, int storageCap,
                             boolean muted, boolean locked, long expiry,
                             int cash, int trust, int warehouseCap) {
        // The snapshot is taken only on the first load, while both fields are still 0. This test
        // must come before the assignments below overwrite them.
        if (plotCount == 0 && plotExtra == 0) {
            snapshotPlotCount = 0;
            snapshotPlotValue = count + extra;
        }

        this.playerId = playerId;
        this.farmTitle = playerName;
        this.farmDescription = farmDesc;
        this.currentLevel = levelNumber;
        this.plotCount = count;
        this.plotExtra = extra;
        this.plotBonus = bonus;
        this.plotSeed = seed;
        this.plotLimit = maxPlots;
        this.autoRenew = autoRenew;
        this.trialMode = trialMode;
        this.energyCap = energyCap;
        this.maxPlots = maxPlots2;
        this.plotSlots = maxSlots;
        this.upgradeLevel = upgradeVal;
        this.featureMask = featureMask2;
        this.storageLevel = storageCap;
        this.muted = muted;
        this.locked = locked;
        // expiry arrives as an offset and is stored as an absolute time.
        this.expiryTime = StringUtils.now() + expiry;
        this.cashOnHand = cash;
        this.trustLevel = trust;
        this.warehouseCap = warehouseCap;

        // A positive offset becomes now + offset + 2. Zero or negative values are kept as given.
        if (nextEventTime > 0) {
            this.nextEventTime = nextEventTime + StringUtils.now() + 2;
        }
        else {
            this.nextEventTime = nextEventTime;
        }

        // A restore clears the dirty flag, the harvest time and the reward window.
        this.dirty = false;
        this.lastHarvest = 0;
        this.rewardDeadline = 0;
        this.rewardCount = 0;

        // eggs is the total and mintyEggs the silver part, so gold is the difference. Example:
        // eggs 30, mintyEggs 12 gives gold 18. If mintyEggs exceeds eggs, gold is negative and
        // saveEggs rejects both.
        int silverEggs = mintyEggs;
        int goldEggs = eggs - silverEggs;
        saveEggs(goldEggs, silverEggs);
    }

    /**
     * Only the first matching state transition runs, each keyed on the plot leaving a state.
     * copyFrom comes last because the checks read the old plot's values.
     */
    public void updatePlot(Plot newPlot) {
        Plot existingPlot = findPlot(newPlot.getPlotNumber());
        if (existingPlot != null) {
            swapPlotTotals(existingPlot, newPlot);

            if ((existingPlot.getState() == 6) &&
                (newPlot.getState() != 6)) {
                GameManager session = CyteTecApplication.getSession();
                // The old plot's yield is added to its crop's stockpile before copyFrom replaces it.
                session.settings.getCrop(existingPlot.getCropType()).addCollected(existingPlot.getWater());

                EventBus.getDefault().post(new FarmChangedEvent());
                CyteTecApplication.getSession().startLevelUp();
            }
            else if ((existingPlot.getState() == 1) &&
                    (newPlot.getState() != 1)) {
                // Leaving state 1 reloads the farm only while purchase 8 exists and has not
                // expired.
                ProductLicense expander = Database.PurchaseStore.get(8);
                if ((expander != null) && !expander.isExpired()) {
                    CyteTecApplication.getSession().startNetworkOp();
                }
            }
            else if ((existingPlot.getState() == 3) &&
                     (newPlot.getState() != 3) &&
                     (newPlot.getYield() != 0)) {
                CyteTecApplication.getSession().startNetworkOp();
            }

            existingPlot.copyFrom(newPlot);
        }
        else {
            Log.w(LOG_TAG, "Unable to update plot (NOT FOUND) [" + newPlot.getName() + "]");
        }
    }

    public void addLevelPoints(int v) {
        gameTicks += v;
        lastTicks += v;
    }

    /**
     * The cost grows with each spin: tokens_per_spin * (spinCount + 1). Example: 10 per spin with
     * spinCount 2 costs 30, and spinCount becomes 3.
     */
    public void consumeSpin() {
        int tokenIncrement = (int) ConfigValue.getConfigValue("tokens_per_spin");
        tokenBalance -= (tokenIncrement * (spinCount + 1));
        ++spinCount;
    }

    /**
     * eggs may be negative. If the result would drop below 0, prefs are untouched, a farm reload
     * starts and no events are posted.
     */
    public void addEggs(int eggs, boolean isGold) {
        if (isGold) {
            int gold = AppPrefs.GoldCredits.getGoldCredits(null);
            int newGold = gold + eggs;

            if (newGold >= 0) {
                AppPrefs.GoldCredits.setGoldCredits(null, newGold);
            }
            else {
                Log.e(LOG_TAG, "Invalid eggs added gold=" + gold);
                CyteTecApplication.getSession().startNetworkOp();
                return;
            }
        }
        else {
            int silver = AppPrefs.SilverCredits.getSilverCredits(null);
            int newSilver = silver + eggs;

            if (newSilver >= 0) {
                AppPrefs.SilverCredits.setSilverCredits(null, newSilver);
            }
            else {
                Log.e(LOG_TAG, "Invalid eggs added silver=" + silver);
                CyteTecApplication.getSession().startNetworkOp();
                return;
            }
        }

        EventBus.getDefault().post(new GoldChangedEvent());
        EventBus.getDefault().post(new RaffleRefreshEvent());
    }

    /**
     * Requires plots to be set. A duplicate plot number is merged in place, without updatePlot's
     * transition side effects.
     */
    public void addPlot(Plot newPlot) {
        Plot oldPlot = findPlot(newPlot.getPlotNumber());
        if (oldPlot == null) {
            plots.add(newPlot);

            totalWeight += newPlot.getGrowth();
            totalValue += newPlot.getProgress();
        }
        else {
            swapPlotTotals(oldPlot, newPlot);
            oldPlot.copyFrom(newPlot);
        }
    }

    /**
     * Sums progress over plots in state 3 that have zero yield. Returns 0 when the list is unset.
     */
    public int sumIdlePlotValue() {
        if (plots == null) {
            return 0;
        }

        int total = 0;
        for (int i = 0; i < plots.size(); i++) {
            Plot n = plots.get(i);
            if ((n.getState() == 3) && (n.getYield() == 0)) {
                total += n.getProgress();
            }
        }
        return total;
    }

    public void resetBoost() {
        orderCount = 0;
        tradeLevel = 0;
        tradeEnd = 0;
        EventBus.getDefault().post(new TradeWindowEvent());
    }

    /**
     * An orderExpiry of -1 means never pending. Otherwise pending only once both the trade end and
     * the order expiry lie in the past, and a stored 0 counts as past.
     */
    public boolean isBoostAvailable() {
        if (orderExpiry == -1) {
            return false;
        }
        long now = StringUtils.now();
        return (tradeEnd < now) && (orderExpiry < now);
    }

    /**
     * Every condition must hold: not more than 259200 before the stored game-state time, plot
     * value at least high_score_min, upgrade level positive, plot value not above it, and
     * auto-renew on.
     */
    public boolean hasHighScoreGoal() {
        long gameStateTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(null);
        if (StringUtils.now() < (gameStateTime - 259200L)) {
            return false;
        }

        long configHighScore = ConfigValue.getConfigValue("high_score_min");
        if (getEquity() < configHighScore) {
            return false;
        }
        if (getHighScore() <= 0) {
            return false;
        }
        if (getEquity() > getHighScore()) {
            return false;
        }
        if (!isInfluencer()) {
            return false;
        }

        return true;
    }

    /**
     * end and expiry arrive as offsets and become now + offset + 2. An end of 0 and a non-positive
     * expiry are kept as given, which preserves the -1 sentinel read by isOrderPending.
     */
    public void setBoost(long end, int level, long expiry, int count) {
        long now = StringUtils.now();
        orderCount = count;
        tradeLevel = level;

        if (end == 0) {
            tradeEnd = 0;
        }
        else {
            end += now;
            end += 2;
            tradeEnd = end;
        }

        if (expiry > 0) {
            expiry += now;
            expiry += 2;
            orderExpiry = expiry;
        }
        else {
            orderExpiry = expiry;
        }

        EventBus.getDefault().post(new TradeWindowEvent());
    }

    /**
     * Extra is stored as value minus count so getPlotValue returns value. Example: count 4, value
     * 10 gives extra 6.
     */
    public void setCashAndEquity(int count, int value) {
        plotCount = count;
        plotExtra = value - count;
    }

    /**
     * Both values must be non-negative, or nothing is written and a farm reload starts. Only
     * changed values are written, and events are posted only when something changed.
     */
    public void saveEggs(int goldEggs, int silverEggs) {
        if ((goldEggs >= 0) && (silverEggs >= 0)) {
            boolean notify = false;

            if (AppPrefs.GoldCredits.getGoldCredits(null) != goldEggs) {
                AppPrefs.GoldCredits.setGoldCredits(null, goldEggs);
                notify = true;
            }

            if (AppPrefs.SilverCredits.getSilverCredits(null) != silverEggs) {
                AppPrefs.SilverCredits.setSilverCredits(null, silverEggs);
                notify = true;
            }

            if (notify) {
                EventBus.getDefault().post(new GoldChangedEvent());
                EventBus.getDefault().post(new RaffleRefreshEvent());
            }
            return;
        }

        Log.e(LOG_TAG, "Invalid eggs to save gold=" + goldEggs + ", silver=" + silverEggs);
        CyteTecApplication.getSession().startNetworkOp();
    }

    public void setCounters(int level, int game, int last, int bonus, int cap, int count) {
        // The level argument goes into stateFlags, and isStateSet treats any non-zero value as
        // loaded.
        stateFlags = level;
        gameTicks = game;
        lastTicks = last;
        bonusTicks = bonus;
        bonusCap = cap;
        cropCount = count;
    }

    public void setSpecialOffer(long deadline, int count) {
        rewardDeadline = deadline;
        rewardCount = count;
    }

    public int getLevelNext() {
        return bonusTicks;
    }

    public void setNextFertilizer(int limit) {
        plotLimit = limit;
    }

    public int getLevelPoints() {
        return gameTicks;
    }

    public int getLevelRemain() {
        return lastTicks;
    }

    public int getSpecialOfferBonus() {
        return rewardCount;
    }

    public void setRank(int level) {
        currentLevel = level;
    }

    public long getSpecialOfferEnd() {
        return rewardDeadline;
    }

    public void setReportExpiry(long l) {
        lastHarvest = l;
    }

    public int getMarketFactor() {
        return maxPlots;
    }

    public void setTeamId(int cap) {
        energyCap = cap;
    }

    public int getNextFertilizer() {
        return plotLimit;
    }

    public void setPlotCount(int total) {
        totalValue = total;
    }

    public long getNextInterestTime() {
        return nextEventTime;
    }

    public void setTotalYield(int weight) {
        totalWeight = weight;
    }

    public int getNextPlotCost() {
        return plotSeed;
    }

    public void setTrading(int level) {
        trustLevel = level;
    }

    public void setTurboFreezerEnd(long l) {
        syncTime = l;
    }

    public List<Plot> getPlots() {
        return plots;
    }

    public int getSnapshotCash() {
        return snapshotPlotCount;
    }

    public int getSnapshotEquity() {
        return snapshotPlotValue;
    }

    public void addCash(int n) {
        plotCount += n;
    }

    public int getRaffleCardType() {
        return demandAmount;
    }

    public void addChests(int cash) {
        cashOnHand += cash;
    }

    public int getRaffleCardCount() {
        return demandLimit;
    }

    public void addFastForwardMinutes(int cap) {
        warehouseCap += cap;
    }

    public int getRafflePot() {
        return offerAmount;
    }

    public int getRank() {
        return currentLevel;
    }

    public long getReportExpiry() {
        return lastHarvest;
    }

    public int getSilverEggs() {
        return AppPrefs.SilverCredits.getSilverCredits(null);
    }

    public void snapshotCash() {
        snapshotPlotCount = getCash();
    }

    public int getTeamId() {
        return energyCap;
    }

    public void snapshotEquity() {
        snapshotPlotValue = getEquity();
    }

    public int getTokenBalance() {
        return tokenBalance;
    }

    public int getPlotCount() {
        return totalValue;
    }

    public int getTotalYield() {
        return totalWeight;
    }

    public int getTrading() {
        return trustLevel;
    }

    public long getTurboFreezerEnd() {
        return syncTime;
    }

    public int getTutorialStage() {
        return cropCount;
    }

    public int getSpinCount() {
        return spinCount;
    }

    public void addDebt(int bonus) {
        plotBonus += bonus;
    }

    public void addTokens(int tokens) {
        tokenBalance += tokens;
    }

    public boolean isAutoPlot() {
        return muted;
    }

    public boolean isAutoTrade() {
        return locked;
    }

    public boolean isBoostActive() {
        return (tradeEnd > StringUtils.now()) && (tradeLevel > 1);
    }

    public int getAssets() {
        return plotExtra;
    }

    public int getAutoSellCrop() {
        return storageLevel;
    }

    public boolean hasChicken() {
        return dirty;
    }

    public String getPicture() {
        return farmTitle;
    }

    public int getBadge() {
        return bonusCap;
    }

    public boolean hasFeature(long f) {
        return (f & featureMask) > 0;
    }

    public int getFreeBoosts() {
        return orderCount;
    }

    /**
     * Auto-trade on or off (POST /farm action 1), as GET /farm's autotrade sets it.
     */
    public void setFreeBoost(boolean free) {
        locked = free;
    }

    public boolean isInfluencer() {
        return autoRenew;
    }

    public long getNextBoostTime() {
        return orderExpiry;
    }

    /**
     * rewardDeadline is stored exactly as passed to setRewardInfo, without the offset conversion,
     * and is compared with wall-clock seconds.
     */
    public boolean isSpecialOfferActive() {
        return getSpecialOfferEnd() > (System.currentTimeMillis() / 1000L);
    }

    public int getBoostSpeed() {
        return tradeLevel;
    }

    public boolean isStateSet() {
        return stateFlags != 0;
    }

    public long getBoostUntil() {
        return tradeEnd;
    }

    public boolean hasPlots() {
        return (plots != null) && (!plots.isEmpty());
    }

    public int getCash() {
        return plotCount;
    }

    public int getChests() {
        return cashOnHand;
    }

    public void setAutoPlot(boolean muted) {
        this.muted = muted;
    }

    public String getCountryCode() {
        return farmDescription;
    }

    public void setAutoSellCrop(int c) {
        storageLevel = c;
    }

    public int getTotalEggs(Context ctx) {
        return AppPrefs.GoldCredits.getGoldCredits(ctx) +
               AppPrefs.SilverCredits.getSilverCredits(ctx);
    }

    public void setAutoTrade(boolean locked) {
        this.locked = locked;
    }

    public int getDebt() {
        return plotBonus;
    }

    public void setBadge(int bonusCap) {
        this.bonusCap = bonusCap;
    }

    /**
     * The plot value is the sum of count and extra; see setPlotBase.
     */
    public int getEquity() {
        return plotExtra + plotCount;
    }

    public int getFastForwardMinutes() {
        return warehouseCap;
    }

    public String getName() {
        return playerId;
    }

    public void setChicken(boolean dirty) {
        this.dirty = dirty;
    }

    public long getGameEndTime() {
        return expiryTime;
    }

    public int getGoldEggs() {
        return AppPrefs.GoldCredits.getGoldCredits(null);
    }

    public void setFastForwardMinutes(int warehouseCap) {
        this.warehouseCap = warehouseCap;
    }

    public int getHighScore() {
        return upgradeLevel;
    }

    public void addFeatureFlag(long flag) {
        featureMask |= flag;
    }

    public int getLeague() {
        return plotSlots;
    }

    public int getLevel() {
        return stateFlags;
    }
}
