/*
 * Holds the client's copy of one farm: profile and money figures, level counters, boost, raffle,
 * token and special-offer state, and the list of plots. Server answers reach it through
 * restoreState, setCounters, setBoost and mergePlots, which turn relative offsets into absolute
 * times measured by StringUtils.now(). Gold and silver eggs live in AppPrefs, not in fields, and
 * successful egg changes post GoldChangedEvent on the default EventBus so screens refresh.
 * totalYield and plotCount are running sums that addPlot and updatePlot adjust plot by plot. An
 * egg balance that would drop below zero is refused, and the session is asked to fetch the farm
 * again.
 */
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

public class FarmState {
    private static final String LOG_TAG = "d";

    private String name;
    private String picture;
    private String countryCode;
    private int rank;
    private int cash;
    private int assets;
    private int debt;
    private int nextPlotCost;
    private int nextFertilizer;
    private boolean influencer;
    private int teamId;
    private int marketFactor;
    private int league;
    private int highScore;
    private long featureMask;
    private int autoSellCrop;
    private boolean autoPlot;
    private boolean autoTrade;
    private long gameEndTime;
    private int chests;
    private int trading;
    private int fastForwardMinutes;
    private boolean premium;

    /**
     * Baselines for comparison. restoreState sets them when the held farm has no cash and no
     * assets yet, and snapshotCash and snapshotEquity copy the current values into them.
     */
    private int snapshotEquity;
    private int snapshotCash;

    /**
     * The default 0 marks a farm whose counters have not arrived from setCounters yet.
     */
    private int level = 0;
    private int levelPoints;
    private int levelRemain;
    private int levelNext;
    private int badge;
    private int tutorialStage;

    private int tokenBalance;
    private int spinCount;

    /**
     * An absolute time (offset + now + 2) when restoreState got a positive offset, otherwise the
     * raw value it was given.
     */
    private long nextInterestTime;

    private long specialOfferEnd;
    private int specialOfferBonus;

    /**
     * boostUntil and nextBoostTime become absolute times once setBoost converts them.
     * nextBoostTime keeps -1 and other non-positive values unchanged.
     */
    private long boostUntil;
    private int boostSpeed;
    private int freeBoosts;
    private long nextBoostTime;

    private int rafflePot;
    private int raffleCardType;
    private int raffleCardCount;

    private long reportExpiry;

    /**
     * addPlot and swapPlotTotals add each plot's getMaxYield into plotCount, so it holds a sum of
     * max yields rather than a number of plots, unless setPlotCount overwrites it.
     */
    private int totalYield;
    private int plotCount;
    /**
     * Null until mergePlots first runs. hasPlots and sumIdlePlotValue treat null and empty alike.
     */
    private List<Plot> plots;

    private long turboFreezerEnd;
    private boolean chicken;

    public FarmState() {
    }

    /**
     * Keeps totalYield and plotCount in step when a plot is replaced: the old plot's share is
     * taken out and the new one's added. It must run before copyFrom overwrites the old plot, or
     * the wrong values are subtracted.
     */
    private void swapPlotTotals(Plot oldPlot, Plot newPlot) {
        // Example: totalYield 20, old plot yield 5 and new plot yield 8 give 23. plotCount moves
        // the same way by the difference in max yields.
        totalYield -= oldPlot.getYield();
        totalYield += newPlot.getYield();

        plotCount -= oldPlot.getMaxYield();
        plotCount += newPlot.getMaxYield();
    }

    /**
     * Reads the session's farm instead of this instance. It returns false when the session has no
     * farm, and otherwise tests bit 2 of its feature mask.
     */
    public static boolean isAccountBound() {
        GameManager session = CyteTecApplication.getSession();
        return (session.farm != null) && session.farm.hasFeature(2L);
    }

    /**
     * The first list received becomes the plot list itself, so later additions go into that same
     * list object. totalYield and plotCount are not recomputed for it. Each later list is merged
     * plot by plot, keyed on getPlotNumber.
     */
    public void mergePlots(List<Plot> newPlots) {
        if (plots == null) {
            plots = newPlots;
            return;
        }

        // Unknown plot numbers are appended with their totals. Known ones go through updatePlot,
        // which also reacts to their state changes.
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

    public void setRaffle(int pot, int cardType, int cardCount) {
        rafflePot = pot;
        raffleCardType = cardType;
        raffleCardCount = cardCount;
    }

    /**
     * Linear scan that returns the first plot with a matching number. It returns null when the
     * list is null or nothing matches.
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
     * With justGold the whole amount comes from gold. Otherwise silver pays first and gold covers
     * any remainder. Gold is never stored below zero.
     */
    public void spendCurrency(int amount, boolean justGold) {
        int gold = AppPrefs.GoldCredits.getGoldCredits(null);
        int silver = AppPrefs.SilverCredits.getSilverCredits(null);

        if (justGold) {
            int newGold = gold - amount;
            AppPrefs.GoldCredits.setGoldCredits(null, Math.max(newGold, 0));
            // The clamped 0 has already been saved. The method then logs, asks for a fresh farm
            // and returns without posting GoldChangedEvent.
            if (newGold < 0) {
                Log.e(LOG_TAG, "Invalid eggs subtracted gold=" + gold);
                CyteTecApplication.getSession().requestFarm();
                return;
            }
        }
        else if (amount <= silver) {
            AppPrefs.SilverCredits.setSilverCredits(null, silver - amount);
        }
        else {
            // Example: silver 5, gold 10 and amount 8 leave silver 0 and gold 7. If gold cannot
            // cover the rest, it is clamped to 0 with no reload.
            AppPrefs.SilverCredits.setSilverCredits(null, 0);
            AppPrefs.GoldCredits.setGoldCredits(null, Math.max(gold - (amount - silver), 0));
        }

        EventBus.getDefault().post(new GoldChangedEvent());
    }

    /**
     * Replaces every profile field with a full server answer, resets the chicken, report and offer
     * state, and overwrites both egg counts through saveEggs.
     */
    public void restoreState(String name, String picture, String countryCode,
                             int rank, int cash, int assets, int debt,
                             int credits, int silverCredits,
                             int nextPlotCost, int nextFertilizer, boolean influencer,
                             boolean premium, int
                                     teamId, int marketFactor, int league, int nextInterestIn,
                             int highScore, long flags, int autoSellCrop,
                             boolean autoPlot, boolean autoTrade, long gameEndIn,
                             int chests, int trading, int fastForwardMinutes) {
        // The check reads the old fields, so it must run before they are overwritten. Example: a
        // first load with cash 50 and assets 150 sets snapshotEquity to 200.
        if (this.cash == 0 && this.assets == 0) {
            snapshotCash = 0;
            snapshotEquity = cash + assets;
        }

        this.name = name;
        this.picture = picture;
        this.countryCode = countryCode;
        this.rank = rank;
        this.cash = cash;
        this.assets = assets;
        this.debt = debt;
        this.nextPlotCost = nextPlotCost;
        this.nextFertilizer = nextFertilizer;
        this.influencer = influencer;
        this.premium = premium;
        this.teamId = teamId;
        this.marketFactor = marketFactor;
        this.league = league;
        this.highScore = highScore;
        this.featureMask = flags;
        this.autoSellCrop = autoSellCrop;
        this.autoPlot = autoPlot;
        this.autoTrade = autoTrade;
        // gameEndIn arrives as an offset and is stored as an absolute time.
        this.gameEndTime = StringUtils.now() + gameEndIn;
        this.chests = chests;
        this.trading = trading;
        this.fastForwardMinutes = fastForwardMinutes;

        // Example: offset 60 at now 1000 stores 1062. An offset of 0 or a negative one is stored
        // unchanged.
        if (nextInterestIn > 0) {
            this.nextInterestTime = nextInterestIn + StringUtils.now() + 2;
        }
        else {
            this.nextInterestTime = nextInterestIn;
        }

        // A restore clears the chicken flag, the report expiry and the special offer.
        this.chicken = false;
        this.reportExpiry = 0;
        this.specialOfferEnd = 0;
        this.specialOfferBonus = 0;

        // credits is the total and silverCredits the silver part, so gold is the difference. Example:
        // credits 30, silverCredits 12 gives gold 18. If silverCredits exceeds credits, gold is negative and
        // saveEggs rejects both.
        int silverEggs = silverCredits;
        int goldEggs = credits - silverEggs;
        saveEggs(goldEggs, silverEggs);
    }

    /**
     * Overwrites the stored plot that has the same number. Totals are swapped and state
     * transitions are checked against the old copy first, so copyFrom must come last or the old
     * state and tons are lost.
     */
    public void updatePlot(Plot newPlot) {
        Plot existingPlot = findPlot(newPlot.getPlotNumber());
        if (existingPlot != null) {
            swapPlotTotals(existingPlot, newPlot);

            // At most one branch runs per update, checked in the order state 6, state 1, state 3.
            // Each fires only when the old copy had that state and the new one does not.
            if ((existingPlot.getState() == 6) &&
                (newPlot.getState() != 6)) {
                GameManager session = CyteTecApplication.getSession();
                // The old plot's yield is added to its crop's stockpile before copyFrom replaces it.
                session.cropManager.getCrop(existingPlot.getCropType()).addStock(existingPlot.getTons());

                EventBus.getDefault().post(new FarmChangedEvent());
                CyteTecApplication.getSession().requestStockpile();
            }
            else if ((existingPlot.getState() == 1) &&
                    (newPlot.getState() != 1)) {
                ProductLicense expander = Database.PurchaseStore.get(8);
                if ((expander != null) && !expander.isExpired()) {
                    CyteTecApplication.getSession().requestFarm();
                }
            }
            else if ((existingPlot.getState() == 3) &&
                     (newPlot.getState() != 3) &&
                     (newPlot.getFertilizer() != 0)) {
                CyteTecApplication.getSession().requestFarm();
            }

            existingPlot.copyFrom(newPlot);
        }
        else {
            // Unlike addPlot, an unknown plot number is only logged, and nothing is added to the
            // list.
            Log.w(LOG_TAG, "Unable to update plot (NOT FOUND) [" + newPlot.getName() + "]");
        }
    }

    /**
     * Both counters move together by v, so a negative v lowers both.
     */
    public void addLevelPoints(int v) {
        levelPoints += v;
        levelRemain += v;
    }

    /**
     * Each spin costs more than the last: tokens_per_spin times the number of the spin being used.
     * Example: tokens_per_spin 10 and spinCount 2 deduct 30 and leave spinCount 3.
     */
    public void consumeSpin() {
        int tokenIncrement = (int) ConfigValue.getConfigValue("tokens_per_spin");
        tokenBalance -= (tokenIncrement * (spinCount + 1));
        ++spinCount;
    }

    /**
     * A negative eggs value removes eggs. Example: gold 3 and eggs -5 give -2, which is refused.
     * The stored value stays 3, the error is logged, a farm reload is requested and no events are
     * posted.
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
                CyteTecApplication.getSession().requestFarm();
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
                CyteTecApplication.getSession().requestFarm();
                return;
            }
        }

        // Reached only after a successful write, so refusals post nothing.
        EventBus.getDefault().post(new GoldChangedEvent());
        EventBus.getDefault().post(new RaffleRefreshEvent());
    }

    /**
     * Requires plots to be non-null, because the append uses the list directly. A known plot
     * number is overwritten in place as in updatePlot, but without the state-change reactions.
     */
    public void addPlot(Plot newPlot) {
        Plot oldPlot = findPlot(newPlot.getPlotNumber());
        if (oldPlot == null) {
            plots.add(newPlot);

            totalYield += newPlot.getYield();
            plotCount += newPlot.getMaxYield();
        }
        else {
            swapPlotTotals(oldPlot, newPlot);
            oldPlot.copyFrom(newPlot);
        }
    }

    /**
     * Sums getMaxYield over plots in state 3 that have no fertilizer. It returns 0 with no plot
     * list.
     */
    public int sumIdlePlotValue() {
        if (plots == null) {
            return 0;
        }

        int total = 0;
        for (int i = 0; i < plots.size(); i++) {
            Plot n = plots.get(i);
            if ((n.getState() == 3) && (n.getFertilizer() == 0)) {
                total += n.getMaxYield();
            }
        }
        return total;
    }

    /**
     * nextBoostTime is left as it was, so availability after a reset still depends on it.
     */
    public void resetBoost() {
        freeBoosts = 0;
        boostSpeed = 0;
        boostUntil = 0;
        EventBus.getDefault().post(new TradeWindowEvent());
    }

    /**
     * A nextBoostTime of -1 means never available. Otherwise available only once both the boost's
     * end and the next boost's time lie in the past, and a stored 0 counts as past.
     */
    public boolean isBoostAvailable() {
        if (nextBoostTime == -1) {
            return false;
        }
        long now = StringUtils.now();
        return (boostUntil < now) && (nextBoostTime < now);
    }

    /**
     * Every condition must hold: not more than 259200 before the stored game-state time, equity at
     * least high_score_min, high score positive, equity not above it, and influence on.
     */
    public boolean hasHighScoreGoal() {
        long gameStateTime = AppPrefs.GameStateLocalTime.getGameStateLocalTime(null);
        // Example: a stored game-state time of 1000000 requires now to be at least 740800.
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
     * until and nextIn arrive as offsets and become now + offset + 2. An until of 0 and a
     * non-positive nextIn are kept as given, which preserves the -1 sentinel read by
     * isBoostAvailable.
     */
    public void setBoost(long until, int speed, long nextIn, int free) {
        long now = StringUtils.now();
        freeBoosts = free;
        boostSpeed = speed;

        if (until == 0) {
            boostUntil = 0;
        }
        else {
            // Example: now 1000 and until 300 give boostUntil 1302.
            until += now;
            until += 2;
            boostUntil = until;
        }

        if (nextIn > 0) {
            nextIn += now;
            nextIn += 2;
            nextBoostTime = nextIn;
        }
        else {
            nextBoostTime = nextIn;
        }

        EventBus.getDefault().post(new TradeWindowEvent());
    }

    /**
     * Assets are stored as equity minus cash so getEquity returns equity. Example: cash 4, equity
     * 10 gives assets 6.
     */
    public void setCashAndEquity(int cash, int equity) {
        this.cash = cash;
        assets = equity - cash;
    }

    /**
     * The pair is written together or not at all: a negative value in either one rejects both,
     * logs and asks for a fresh farm. Values equal to the stored ones are not rewritten, and
     * events are posted only when at least one count changed.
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
        CyteTecApplication.getSession().requestFarm();
    }

    public void setCounters(int level, int levelPoints, int levelRemain, int levelNext, int badge, int tutorialStage) {
        // isStateSet treats any non-zero level as loaded.
        this.level = level;
        this.levelPoints = levelPoints;
        this.levelRemain = levelRemain;
        this.levelNext = levelNext;
        this.badge = badge;
        this.tutorialStage = tutorialStage;
    }

    public void setSpecialOffer(long end, int bonus) {
        specialOfferEnd = end;
        specialOfferBonus = bonus;
    }

    public int getLevelNext() {
        return levelNext;
    }

    public void setNextFertilizer(int fertilizer) {
        nextFertilizer = fertilizer;
    }

    public int getLevelPoints() {
        return levelPoints;
    }

    public int getLevelRemain() {
        return levelRemain;
    }

    public int getSpecialOfferBonus() {
        return specialOfferBonus;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getSpecialOfferEnd() {
        return specialOfferEnd;
    }

    public void setReportExpiry(long l) {
        reportExpiry = l;
    }

    public int getMarketFactor() {
        return marketFactor;
    }

    public void setTeamId(int cap) {
        teamId = cap;
    }

    public int getNextFertilizer() {
        return nextFertilizer;
    }

    public void setPlotCount(int total) {
        plotCount = total;
    }

    public long getNextInterestTime() {
        return nextInterestTime;
    }

    public void setTotalYield(int weight) {
        totalYield = weight;
    }

    public int getNextPlotCost() {
        return nextPlotCost;
    }

    public void setTrading(int trading) {
        this.trading = trading;
    }

    public void setTurboFreezerEnd(long l) {
        turboFreezerEnd = l;
    }

    public List<Plot> getPlots() {
        return plots;
    }

    public int getSnapshotCash() {
        return snapshotCash;
    }

    public int getSnapshotEquity() {
        return snapshotEquity;
    }

    public void addCash(int n) {
        cash += n;
    }

    public int getRaffleCardType() {
        return raffleCardType;
    }

    public void addChests(int count) {
        chests += count;
    }

    public int getRaffleCardCount() {
        return raffleCardCount;
    }

    public void addFastForwardMinutes(int cap) {
        fastForwardMinutes += cap;
    }

    public int getRafflePot() {
        return rafflePot;
    }

    public int getRank() {
        return rank;
    }

    public long getReportExpiry() {
        return reportExpiry;
    }

    /**
     * Read from AppPrefs on each call, like getGoldEggs, so it reflects any write made elsewhere.
     */
    public int getSilverEggs() {
        return AppPrefs.SilverCredits.getSilverCredits(null);
    }

    public void snapshotCash() {
        snapshotCash = getCash();
    }

    public int getTeamId() {
        return teamId;
    }

    public void snapshotEquity() {
        snapshotEquity = getEquity();
    }

    public int getTokenBalance() {
        return tokenBalance;
    }

    public int getPlotCount() {
        return plotCount;
    }

    public int getTotalYield() {
        return totalYield;
    }

    public int getTrading() {
        return trading;
    }

    public long getTurboFreezerEnd() {
        return turboFreezerEnd;
    }

    public int getTutorialStage() {
        return tutorialStage;
    }

    public int getSpinCount() {
        return spinCount;
    }

    public void addDebt(int bonus) {
        debt += bonus;
    }

    public void addTokens(int tokens) {
        tokenBalance += tokens;
    }

    public boolean isAutoPlot() {
        return autoPlot;
    }

    public boolean isAutoTrade() {
        return autoTrade;
    }

    /**
     * Both conditions must hold, so a speed of 1 or less never counts as active, even before
     * boostUntil.
     */
    public boolean isBoostActive() {
        return (boostUntil > StringUtils.now()) && (boostSpeed > 1);
    }

    public int getAssets() {
        return assets;
    }

    public int getAutoSellCrop() {
        return autoSellCrop;
    }

    public boolean hasChicken() {
        return chicken;
    }

    public String getPicture() {
        return picture;
    }

    public int getBadge() {
        return badge;
    }

    /**
     * True when f and featureMask share any set bit. When f has several bits, one match is enough.
     */
    public boolean hasFeature(long f) {
        return (f & featureMask) > 0;
    }

    public int getFreeBoosts() {
        return freeBoosts;
    }

    /**
     * Auto-trade on or off (POST /farm action 1), as GET /farm's autotrade sets it.
     */
    public void setFreeBoost(boolean free) {
        autoTrade = free;
    }

    public boolean isInfluencer() {
        return influencer;
    }

    public long getNextBoostTime() {
        return nextBoostTime;
    }

    /**
     * specialOfferEnd is stored exactly as passed to setSpecialOffer, without the offset conversion,
     * and is compared with wall-clock seconds.
     */
    public boolean isSpecialOfferActive() {
        return getSpecialOfferEnd() > (System.currentTimeMillis() / 1000L);
    }

    public int getBoostSpeed() {
        return boostSpeed;
    }

    public boolean isStateSet() {
        return level != 0;
    }

    public long getBoostUntil() {
        return boostUntil;
    }

    /**
     * False both for a list that never arrived and for an empty one.
     */
    public boolean hasPlots() {
        return (plots != null) && (!plots.isEmpty());
    }

    public int getCash() {
        return cash;
    }

    public int getChests() {
        return chests;
    }

    public void setAutoPlot(boolean autoPlot) {
        this.autoPlot = autoPlot;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setAutoSellCrop(int c) {
        autoSellCrop = c;
    }

    /**
     * Sums gold and silver read with the given context, while the other egg accessors here pass
     * null.
     */
    public int getTotalEggs(Context ctx) {
        return AppPrefs.GoldCredits.getGoldCredits(ctx) +
               AppPrefs.SilverCredits.getSilverCredits(ctx);
    }

    public void setAutoTrade(boolean autoTrade) {
        this.autoTrade = autoTrade;
    }

    public int getDebt() {
        return debt;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    /**
     * Equity is the sum of cash and assets; see setCashAndEquity.
     */
    public int getEquity() {
        return assets + cash;
    }

    public int getFastForwardMinutes() {
        return fastForwardMinutes;
    }

    public String getName() {
        return name;
    }

    public void setChicken(boolean chicken) {
        this.chicken = chicken;
    }

    public long getGameEndTime() {
        return gameEndTime;
    }

    public int getGoldEggs() {
        return AppPrefs.GoldCredits.getGoldCredits(null);
    }

    public void setFastForwardMinutes(int fastForwardMinutes) {
        this.fastForwardMinutes = fastForwardMinutes;
    }

    public int getHighScore() {
        return highScore;
    }

    /**
     * Bits are ORed in and never cleared here. The next restoreState replaces the whole mask.
     */
    public void addFeatureFlag(long flag) {
        featureMask |= flag;
    }

    public int getLeague() {
        return league;
    }

    public int getLevel() {
        return level;
    }
}
