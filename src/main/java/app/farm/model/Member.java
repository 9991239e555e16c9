package app.farm.model;

/**
 * A member of a company (or an applicant): id, name, picture, badge, level, position (1 CEO, 2
 * director, 3 member), trust-fund contribution, plots, worth, whether playing, wall, votes and
 * soup.
 */
public class Member {
    private int id;
    private String name;
    private String avatarUrl;
    private int level;
    private int seniority;
    private int status;
    private int contribution;
    int plots;
    private int energy;
    private boolean active;
    private int salary;
    private int attackPower;
    private int defensePower;

    public Member(int id, String name, String avatarUrl, int badge, int level, int status, int contribution,
                  int plots, int worth, boolean active, int wall) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.level = badge;
        this.seniority = level;
        this.status = status;
        this.contribution = contribution;
        this.plots = plots;
        this.energy = worth;
        this.active = active;
        this.salary = wall;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The member's picture. */
    public String getPictureUrl() {
        return avatarUrl;
    }

    /** The badge. */
    public int getBadge() {
        return level;
    }

    public void setBadge(int badge) {
        this.level = badge;
    }

    /** The player's level. */
    public int getLevel() {
        return seniority;
    }

    /** The position in the company: 1 CEO, 2 director, 3 member. */
    public int getPosition() {
        return status;
    }

    void setPosition(int status) {
        this.status = status;
    }

    /** The member's money in the trust fund. */
    public int getContribution() {
        return contribution;
    }

    public void addContribution(int amount) {
        contribution += amount;
    }

    /** The member's worth (cash plus assets). */
    public int getWorth() {
        return energy;
    }

    /** Whether the member plays the current game. */
    public boolean isActive() {
        return active;
    }

    /** The wall level. */
    public int getWall() {
        return salary;
    }

    /** The member's votes. */
    public int getVotes() {
        return attackPower;
    }

    /** The member's soup. */
    public int getSoup() {
        return defensePower;
    }

    public void setVotesAndSoup(int votes, int soup) {
        this.attackPower = votes;
        this.defensePower = soup;
    }

    /**
     * Takes the name, picture and badge from a fresh player profile.
     */
    public void updateDetails(String name, String avatarUrl, int badge) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.level = badge;
    }
}
