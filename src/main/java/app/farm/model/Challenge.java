package app.farm.model;

import java.util.List;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

/**
 * A challenge between two players over an amount of eggs: its id, amount, state (0 open, 2
 * running, 3 decided), winner, payout, the challenger (primary task) and the challenged player
 * (farm).
 */
public class Challenge {
    /** Alert type of the "open challenge received" alert. */
    static final int ALERT_TYPE = 20;
    private static final long ALERT_SECONDS = 86400L;

    private int id;
    private int amount;
    private int status;
    private long winner;
    private int payout;
    private LeagueInfo primaryTask;
    private LeagueInfo farm;

    public Challenge(int id, int amount, int status, long winner, int payout, LeagueInfo primaryTask, LeagueInfo farm) {
        this.id = id;
        this.amount = amount;
        this.status = status;
        this.winner = winner;
        this.payout = payout;
        this.primaryTask = primaryTask;
        this.farm = farm;
    }

    /** The challenge id. */
    public int getId() {
        return id;
    }

    /** The eggs at stake. */
    public int getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public int getPayout() {
        return payout;
    }

    /** The player who sent the challenge. */
    public LeagueInfo getChallenger() {
        return primaryTask;
    }

    /** The player who was challenged. */
    public LeagueInfo getRecipient() {
        return farm;
    }

    /**
     * Raises the "challenge received" alert for a challenge push (the push type is kept as the
     * alert's subtype).
     */
    public static void scheduleChallengeAlert(int type) {
        long expiresAt = System.currentTimeMillis() / 1000L + ALERT_SECONDS;
        new AlertItem(expiresAt, ALERT_SECONDS, ALERT_TYPE, type, false).notifyIfUnread();
    }

    /**
     * Dismisses the pending challenge alerts once a challenge was answered.
     */
    public static void dismissChallengeAlert(int challengeId) {
        List<AlertItem> pending = Database.AlertStore.getPending();
        if (pending == null) {
            return;
        }
        for (AlertItem alert : pending) {
            if (alert.getType() == ALERT_TYPE) {
                alert.dismiss(true);
            }
        }
    }

    /**
     * Keeps the challenge alert in line with the challenges: raised while an open challenge waits
     * for the player's answer, removed when none does.
     */
    public static void refreshChallengeAlerts(List<Challenge> challenges) {
        int userId = AppPrefs.UserId.getUserId(null);
        boolean waiting = false;
        if (challenges != null) {
            for (Challenge c : challenges) {
                if (c.status == 0 && c.primaryTask != null && c.primaryTask.getUserId() != userId) {
                    waiting = true;
                    break;
                }
            }
        }
        if (waiting) {
            if (Database.AlertStore.getActiveCount(ALERT_TYPE) == 0) {
                scheduleChallengeAlert(0);
            }
        } else {
            Database.AlertStore.deleteType(ALERT_TYPE);
        }
    }
}
