package app.farm.model;

import java.util.ArrayList;
import java.util.List;

import app.cytetec.Plot;

/**
 * A player as other screens show him: id, name, picture, equity, whether he is playing and his
 * badge, with the profile details the player-info screen adds (stats, medals, plots, stock and
 * company).
 */
public class LeagueInfo {
    private int key;
    private String code;
    private String description;
    private int size;
    private boolean locked;
    private int level;
    private String label;

    private int wins;
    private int draws;
    private int losses;
    private int goalsFor;
    private int goalsAgainst;
    private int points;
    private int position;
    private int bonus;

    private boolean enabled;
    private int index;
    private int round;
    private String name;
    private String subtitle;
    private List<AchievementProgress> fixtures = new ArrayList<>();
    private List<Plot> teams = new ArrayList<>();
    private List<Standing> standings = new ArrayList<>();

    public LeagueInfo(int key, String code, String description, int size, boolean locked, int level) {
        this.key = key;
        this.code = code;
        this.description = description;
        this.size = size;
        this.locked = locked;
        this.level = level;
    }

    /** The user id. */
    public int getUserId() {
        return key;
    }

    /** The player's name. */
    public String getName() {
        return code;
    }

    /** The player's picture. */
    public String getPictureUrl() {
        return description;
    }

    /** The player's equity (0 when hidden). */
    public int getEquity() {
        return size;
    }

    /** Whether the player is playing the current game. */
    public boolean isPlaying() {
        return locked;
    }

    /** The badge. */
    public int getBadge() {
        return level;
    }

    public void setBadge(int level) {
        this.level = level;
    }

    /** The encoded score sent for players whose equity is hidden. */
    public String getRefCode() {
        return label;
    }

    public void setRefCode(String label) {
        this.label = label;
    }

    /**
     * rank, level, plots, best yield, cash, wall, market points and league.
     */
    public void setStats(int rank, int level, int plots, int maxYield, int cash, int wall, int marketPoints, int league) {
        this.wins = rank;
        this.draws = level;
        this.losses = plots;
        this.goalsFor = maxYield;
        this.goalsAgainst = cash;
        this.points = wall;
        this.position = marketPoints;
        this.bonus = league;
    }

    /** The farm's rank. */
    public int getRank() {
        return wins;
    }

    /** The player's level. */
    public int getLevel() {
        return draws;
    }

    /** The number of plots. */
    public int getPlotCount() {
        return losses;
    }

    /** The best yield. */
    public int getMaxYield() {
        return goalsFor;
    }

    /** The cash. */
    public int getCash() {
        return goalsAgainst;
    }

    /** The wall level. */
    public int getWall() {
        return points;
    }

    /** The market (influence) points. */
    public int getMarketPoints() {
        return position;
    }

    /** The league. */
    public int getLeague() {
        return bonus;
    }

    /** Whether the player blocks all mail. */
    public boolean isMailBlocked() {
        return enabled;
    }

    public void setMailBlocked(boolean enabled) {
        this.enabled = enabled;
    }

    /** The player's team. */
    public int getTeam() {
        return index;
    }

    public void setTeam(int index) {
        this.index = index;
    }

    /**
     * The player's company: id, name and logo.
     */
    public void setCompany(int companyId, String name, String logoUrl) {
        this.round = companyId;
        this.name = name;
        this.subtitle = logoUrl;
    }

    /** The company id, 0 without a company. */
    public int getCompanyId() {
        return round;
    }

    /** The company name. */
    public String getCompanyName() {
        return name;
    }

    /** The company logo. */
    public String getCompanyLogo() {
        return subtitle;
    }

    /** The medals earned. */
    public List<AchievementProgress> getMedals() {
        return fixtures;
    }

    public void setMedals(List<AchievementProgress> fixtures) {
        this.fixtures = fixtures;
    }

    /** The plots. */
    public List<Plot> getPlots() {
        return teams;
    }

    public void setPlots(List<Plot> teams) {
        this.teams = teams;
    }

    /** The crops in stock. */
    public List<Standing> getStockpile() {
        return standings;
    }

    public void setStockpile(List<Standing> standings) {
        this.standings = standings;
    }

    /**
     * The icon of a league (league_N drawables).
     */
    public static int leagueDrawable(int league) {
        return AlertIcons.drawable(null, "league_" + league);
    }
}
