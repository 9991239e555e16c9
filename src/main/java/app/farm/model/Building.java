package app.farm.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of a game: the game's totals, the player's results and rankings, the winners by
 * medal, the top company and the hall-of-fame entry. The getter names are the ones the screens
 * use; each notes what it holds.
 */
public class Building {
    private int gameId;
    private long gameStart;
    private int players;
    private long gameEquity;
    private int gamePlots;
    private int gameYield;

    private boolean built;
    private int leagueRank;
    private int rank;
    private int assets;
    private int cash;
    private int plots;
    private int maxSale;
    private float influence;
    private int totalSales;
    private int totalTons;
    private int totalInterest;
    private int totalDividends;
    private int totalTrades;
    private List<Integer> medals = new ArrayList<>();

    private int saleRank;
    private int interestRank;
    private int tradesRank;
    private int tourPoints;
    private int tourRank;
    private int bestEquity;
    private int bestSale;
    private int bestInterest;
    private int bestTrading;
    private int equityPrev;
    private int interestPrev;
    private int tradingPrev;
    private int salePrev;
    private int challengesWon;
    private int challengesLost;
    private int challengesEggs;
    private int companyBestEquity;
    private int companyEquity;
    private int companyRank;
    private int companyEquityPrev;

    private int fameEquity;
    private int fameUserId;
    private int fameWeeks;
    private String fameName;
    private String famePicture;

    private final Map<Integer, BuildingUpgrade> winners = new HashMap<>();
    private Company skin;

    public Building(int gameId, long gameStart, int players, long gameEquity, int gamePlots, int gameYield) {
        this.gameId = gameId;
        this.gameStart = gameStart;
        this.players = players;
        this.gameEquity = gameEquity;
        this.gamePlots = gamePlots;
        this.gameYield = gameYield;
    }

    /**
     * The player's results: league rank, global rank, assets, cash, plots, biggest sale, influence
     * (percent), totals of sales, tons, interest, dividends and trading, and the medals earned.
     */
    public void setPlayerStats(int leagueRank, int rank, int assets, int cash, int plots, int maxSale, float influence,
                               int totalSales, int totalTons, int totalInterest, int totalDividends, int totalTrades,
                               List<Integer> medals) {
        this.built = true;
        this.leagueRank = leagueRank;
        this.rank = rank;
        this.assets = assets;
        this.cash = cash;
        this.plots = plots;
        this.maxSale = maxSale;
        this.influence = influence;
        this.totalSales = totalSales;
        this.totalTons = totalTons;
        this.totalInterest = totalInterest;
        this.totalDividends = totalDividends;
        this.totalTrades = totalTrades;
        this.medals = medals;
    }

    /**
     * The player's rankings: sale, interest and trading ranks, tournament points and rank, the
     * personal bests (equity, sale, interest, trading), the previous game's equity, interest,
     * trading and sale, the challenges won, lost and the eggs won in them, and the company's best
     * equity, equity, rank and previous equity.
     */
    public void setSeasonStats(int saleRank, int interestRank, int tradesRank, int tourPoints, int tourRank,
                               int bestEquity, int bestSale, int bestInterest, int bestTrading, int equityPrev,
                               int interestPrev, int tradingPrev, int salePrev, int challengesWon, int challengesLost,
                               int challengesEggs, int companyBestEquity, int companyEquity, int companyRank,
                               int companyEquityPrev) {
        this.saleRank = saleRank;
        this.interestRank = interestRank;
        this.tradesRank = tradesRank;
        this.tourPoints = tourPoints;
        this.tourRank = tourRank;
        this.bestEquity = bestEquity;
        this.bestSale = bestSale;
        this.bestInterest = bestInterest;
        this.bestTrading = bestTrading;
        this.equityPrev = equityPrev;
        this.interestPrev = interestPrev;
        this.tradingPrev = tradingPrev;
        this.salePrev = salePrev;
        this.challengesWon = challengesWon;
        this.challengesLost = challengesLost;
        this.challengesEggs = challengesEggs;
        this.companyBestEquity = companyBestEquity;
        this.companyEquity = companyEquity;
        this.companyRank = companyRank;
        this.companyEquityPrev = companyEquityPrev;
    }

    /** The hall of fame: equity, user id, weeks, name and picture. */
    public void setDetails(int equity, int userId, int weeks, String name, String picture) {
        this.fameEquity = equity;
        this.fameUserId = userId;
        this.fameWeeks = weeks;
        this.fameName = name;
        this.famePicture = picture;
    }

    public void putBuilding(int medal, BuildingUpgrade winner) {
        winners.put(medal, winner);
    }

    /** The winner of a medal, null when there is none. */
    public BuildingUpgrade getBuilding(int medal) {
        return winners.get(medal);
    }

    /** The top company. */
    public Company getSkin() {
        return skin;
    }

    public void setSkin(Company skin) {
        this.skin = skin;
    }

    // game

    /** The number of players. */
    public int getTypeId() {
        return players;
    }

    /** The game's total equity. */
    public long getCreatedAt() {
        return gameEquity;
    }

    // player

    /** Whether the player's results are in. */
    public boolean isBuilt() {
        return built;
    }

    /** League rank. */
    public int getIndex() {
        return leagueRank;
    }

    /** Global rank. */
    public int getStage() {
        return rank;
    }

    /** Equity: assets plus cash. */
    public int getTotalTime() {
        return assets + cash;
    }

    /** Biggest sale. */
    public int getPrice() {
        return maxSale;
    }

    /** Biggest sale. */
    public int getWorkers() {
        return maxSale;
    }

    /** Influence in percent. */
    public float getMultiplier() {
        return influence;
    }

    /** Stock sold. */
    public int getEnergy() {
        return totalSales;
    }

    /** Tons. */
    public int getHealth() {
        return totalTons;
    }

    /** Interest earned. */
    public int getStorage() {
        return totalInterest;
    }

    /** Company payments (dividends). */
    public int getInterval() {
        return totalDividends;
    }

    /** Trading result. */
    public int getBonusRate() {
        return totalTrades;
    }

    /** The medals earned. */
    public List<Integer> getUnlockLevels() {
        return medals;
    }

    // rankings

    /** Sale rank. */
    public int getLevel() {
        return saleRank;
    }

    /** Interest rank. */
    public int getStock() {
        return interestRank;
    }

    /** Trading rank. */
    public int getCapacity() {
        return tradesRank;
    }

    /** Tournament points. */
    public int getDuration() {
        return tourPoints;
    }

    /** Tournament rank. */
    public int getTournamentRank() {
        return tourRank;
    }

    /** Tournament rank. */
    public int getCost() {
        return tourRank;
    }

    /** Best equity. */
    public int getUpkeep() {
        return bestEquity;
    }

    /** Best sale. */
    public int getYield() {
        return bestSale;
    }

    /** Best interest. */
    public int getMinLevel() {
        return bestInterest;
    }

    /** Best trading. */
    public int getMaxLevel() {
        return bestTrading;
    }

    /** Previous equity. */
    public int getSlots() {
        return equityPrev;
    }

    /** Previous interest. */
    public int getTier() {
        return interestPrev;
    }

    /** Previous trading. */
    public int getBonus() {
        return tradingPrev;
    }

    /** Previous biggest sale. */
    public int getRefund() {
        return salePrev;
    }

    public int getChallengeWins() {
        return challengesWon;
    }

    /** Challenges lost. */
    public int getSize() {
        return challengesLost;
    }

    /** Eggs won in challenges. */
    public int getCount() {
        return challengesEggs;
    }

    /** Company's best equity. */
    public int getHarvest() {
        return companyBestEquity;
    }

    /** Company's equity. */
    public int getDelay() {
        return companyEquity;
    }

    /** Company's rank. */
    public int getRepairCost() {
        return companyRank;
    }

    /** Company's previous equity. */
    public int getSpeed() {
        return companyEquityPrev;
    }

    // hall of fame

    /** Hall-of-fame equity. */
    public int getCode() {
        return fameEquity;
    }

    /** Hall-of-fame name. */
    public String getTitle() {
        return fameName;
    }

    /** Hall-of-fame weeks. */
    public int getAmount() {
        return fameWeeks;
    }

    /** Hall-of-fame picture. */
    public String getDescription() {
        return famePicture;
    }
}
