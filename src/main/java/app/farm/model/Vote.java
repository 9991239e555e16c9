/*
 * Holds one open company vote with its tally, turns it into display text, and clears vote
 * notifications. The constructor sets what the vote is about and setTally fills in the counts
 * later. buildMessage picks a localized string by voteType and fills it with the name, factory
 * type, quantity or crop that type needs. settleVotes reads the current session's company and
 * cancels the notification id of every type from 1 to 8 that has no open vote.
 */
package app.farm.model;

import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import app.cytetec.CropPlot;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * An open company vote: its id, type (1 elect, 2 fire, 3 construct a factory, 4 upgrade the
 * factory, 5 sell stock, 6 trigger, 7 strike, 8 named), the member or factory or quantity it is
 * about, and its tally.
 */
public class Vote {
    /** Vote notifications use the vote type offset by this. */
    private static final int NOTIFICATION_BASE = 5100;

    private int voteId;
    private int voteType;
    private int userId;
    /**
     * Holds different things depending on voteType: the factory type for type 3, the fallback
     * factory type for type 4, and the crop id for type 6.
     */
    private int factoryId;
    private String targetName;
    private int quantity;
    private int yesVotes;
    private int noVotes;
    private boolean voted;

    /**
     * The tally stays at zero yes, zero no and not voted until setTally is called.
     */
    public Vote(int voteId, int voteType, int userId, int factoryId, String targetName, int quantity) {
        this.voteId = voteId;
        this.voteType = voteType;
        this.userId = userId;
        this.factoryId = factoryId;
        this.targetName = targetName;
        this.quantity = quantity;
    }

    /** The vote id. */
    public int getVoteId() {
        return voteId;
    }

    public int getVoteType() {
        return voteType;
    }

    public int getYesVotes() {
        return yesVotes;
    }

    public int getTotalVotes() {
        return yesVotes + noVotes;
    }

    /** Whether the player already voted. */
    public boolean hasVoted() {
        return voted;
    }

    /**
     * Replaces all three values at once, so the counts and the player's voted state always come
     * from the same update.
     */
    public void setTally(int yes, int no, boolean voted) {
        this.yesVotes = yes;
        this.noVotes = no;
        this.voted = voted;
    }

    /**
     * The text that names what is voted on.
     */
    public String buildMessage(Context context, Company company) {
        switch (voteType) {
            case 1:
                return context.getString(R.string.vote_message_elect, targetName);
            case 2:
                return context.getString(R.string.vote_message_fire, targetName);
            case 3:
                return context.getString(R.string.vote_message_construct, Factory.getTypeName(context, factoryId));
            case 4: {
                // Prefers the company's current factory type and falls back to factoryId only when
                // no company is passed.
                int factoryType = company != null ? company.getFactoryType() : factoryId;
                return context.getString(R.string.vote_message_upgrade, Factory.getTypeName(context, factoryType));
            }
            case 5:
                return context.getString(R.string.vote_message_sell_stock, quantity);
            case 6:
                return context.getString(R.string.vote_message_trigger, CropPlot.getCropName(context, factoryId));
            case 7:
                return context.getString(R.string.vote_message_strike, targetName);
            default:
                return context.getString(R.string.vote_message_other, targetName);
        }
    }

    /**
     * Clears the vote notifications of the types no longer open in the player's company.
     */
    public static void settleVotes() {
        Context context = CyteTecApplication.getAppContext();
        // With no application context there is nothing to cancel, so the method returns quietly.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // With no session or company, open stays null, no type counts as pending, and all eight
        // notifications are cancelled.
        Company company = CyteTecApplication.getSession() != null ? CyteTecApplication.getSession().company : null;
        List<Vote> open = company != null ? company.getVotes() : null;
        // Example: if only a type-2 vote is open, ids 5101 and 5103 through 5108 are cancelled and
        // 5102 is kept.
        for (int type = 1; type <= 8; type++) {
            boolean pending = false;
            if (open != null) {
                for (Vote vote : open) {
                    if (vote.voteType == type) {
                        pending = true;
                        break;
                    }
                }
            }
            if (!pending) {
                manager.cancel(type + NOTIFICATION_BASE);
            }
        }
    }
}
