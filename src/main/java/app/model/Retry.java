/*
 * Retry holds a ScoreEntry in Realm, with its timestamp as the millis key and its score as
 * attempts.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.ScoreEntry;

public class Retry extends RealmObject {
    @PrimaryKey
    private long millis;
    private int attempts;

    public Retry() {
    }

    /**
     * Entries sharing a timestamp resolve to the same Realm row.
     */
    public Retry(ScoreEntry src) {
        setMillis(src.getTimestamp());
        setAttempts(src.getScore());
    }

    public long getMillis() { return millis; }

    public int getAttempts() { return attempts; }

    public void setMillis(long millis) { this.millis = millis; }

    public void setAttempts(int attempts) { this.attempts = attempts; }
}
