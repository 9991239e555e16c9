package app.farm.model;

import java.util.List;

import app.model.Retry;
import app.realm.migrations.Database;

/**
 * One fertilizer purchase paid in eggs: when (epoch seconds) and how many eggs. Purchases older
 * than the store keeps (three minutes) no longer count.
 */
public class ScoreEntry {
    private long timestamp;
    private int score;

    public ScoreEntry(long timestamp, int score) {
        this.timestamp = timestamp;
        this.score = score;
    }

    public ScoreEntry(Retry src) {
        this(src.getMillis(), src.getAttempts());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getScore() {
        return score;
    }

    /**
     * The eggs spent on fertilizer in the recent purchases still kept.
     */
    public static int getTotalScore() {
        Database.FertilizerHistoryStore.expire();
        List<ScoreEntry> entries = Database.FertilizerHistoryStore.getList();
        int total = 0;
        if (entries != null) {
            for (ScoreEntry entry : entries) {
                total += entry.score;
            }
        }
        return total;
    }
}
