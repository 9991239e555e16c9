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
    public int getKey() {
        return key;
    }

    /** The player's name. */
    public String getCode() {
        return code;
    }

    /** The player's picture. */
    public String getDescription() {
        return description;
    }

    /** The player's equity (0 when hidden). */
    public int getSize() {
        return size;
    }

    /** Whether the player is playing the current game. */
    public boolean isLocked() {
        return locked;
    }

    /** The badge. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The encoded score sent for players whose equity is hidden. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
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
    public int getWins() {
        return wins;
    }

    /** The player's level. */
    public int getDraws() {
        return draws;
    }

    /** The number of plots. */
    public int getLosses() {
        return losses;
    }

    /** The best yield. */
    public int getGoalsFor() {
        return goalsFor;
    }

    /** The cash. */
    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    /** The wall level. */
    public int getPoints() {
        return points;
    }

    /** The market (influence) points. */
    public int getPosition() {
        return position;
    }

    /** The league. */
    public int getBonus() {
        return bonus;
    }

    /** Whether the player blocks all mail. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The player's team. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The player's company: id, name and logo.
     */
    public void setHeader(int companyId, String name, String logoUrl) {
        this.round = companyId;
        this.name = name;
        this.subtitle = logoUrl;
    }

    /** The company id, 0 without a company. */
    public int getRound() {
        return round;
    }

    /** The company name. */
    public String getName() {
        return name;
    }

    /** The company logo. */
    public String getSubtitle() {
        return subtitle;
    }

    /** The medals earned. */
    public List<AchievementProgress> getFixtures() {
        return fixtures;
    }

    public void setFixtures(List<AchievementProgress> fixtures) {
        this.fixtures = fixtures;
    }

    /** The plots. */
    public List<Plot> getTeams() {
        return teams;
    }

    public void setTeams(List<Plot> teams) {
        this.teams = teams;
    }

    /** The crops in stock. */
    public List<Standing> getStandings() {
        return standings;
    }

    public void setStandings(List<Standing> standings) {
        this.standings = standings;
    }

    /**
     * The icon of a league (league_N drawables).
     */
    public static int leagueDrawable(int league) {
        return AlertIcons.drawable(null, "league_" + league);
    }
}
