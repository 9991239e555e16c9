/*
 * Records one past game in two steps: the constructor stores the game's own totals, and
 * setPlayerStats later fills in the player's results. The getters only read these fields back, so
 * a Game read before setPlayerStats reports zero for every player figure and an empty medal list.
 */
package app.farm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One past game the player took part in, with the game's totals and the player's own results.
 */
public class Game {
    private int id;
    private long startTime;
    private long endTime;
    private int totalPlayers;
    private int gameEquity;
    private int gamePlots;

    private int position;
    private int equity;
    private int plots;
    private int maxSale;
    private int interest;
    private int tradingValue;
    /**
     * Starts as an empty list, so getAchievementIds returns a list rather than null for a game
     * whose player stats were never set.
     */
    private List<Integer> achievementIds = new ArrayList<>();

    public Game(int id, long startTime, long endTime, int totalPlayers, int gameEquity, int gamePlots) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalPlayers = totalPlayers;
        this.gameEquity = gameEquity;
        this.gamePlots = gamePlots;
    }

    /**
     * The player's rank, wealth (cash plus assets), plots, biggest sale, interest, trading value
     * and the medals earned in the game.
     */
    public void setPlayerStats(int position, int equity, int plots, int maxSale, int interest, int tradingValue,
                               List<Integer> achievementIds) {
        this.position = position;
        this.equity = equity;
        this.plots = plots;
        this.maxSale = maxSale;
        this.interest = interest;
        this.tradingValue = tradingValue;
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through getAchievementIds, and passing null replaces the empty default with null.
        this.achievementIds = achievementIds;
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }

    public int getPosition() {
        return position;
    }

    public int getEquity() {
        return equity;
    }

    public int getMaxSale() {
        return maxSale;
    }

    public int getInterest() {
        return interest;
    }

    public int getTradingValue() {
        return tradingValue;
    }

    public List<Integer> getAchievementIds() {
        return achievementIds;
    }
}
