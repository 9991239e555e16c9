/*
 * Carries one leaderboard row, filled by a single constructor call; its fields are private and no
 * method changes them afterwards.
 */
package app.farm.model;

import java.util.List;

/**
 * A team on the team leaderboard: id, place, members, equity and prize.
 */
public class TeamStanding {
    private int id;
    private int position;
    private List<LeagueInfo> members;
    private int equity;
    private int prize;

    public TeamStanding(int id, int position, List<LeagueInfo> members, int equity, int prize) {
        this.id = id;
        this.position = position;
        // The list is kept as passed, not copied, so later changes the caller makes to it show
        // through getMembers.
        this.members = members;
        this.equity = equity;
        this.prize = prize;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public List<LeagueInfo> getMembers() {
        return members;
    }

    public int getEquity() {
        return equity;
    }

    public int getPrize() {
        return prize;
    }
}
