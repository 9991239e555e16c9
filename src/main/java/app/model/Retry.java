package app.model;

import io.realm.RealmObject;
import io.realm.k1_2;

import app.farm.model.ScoreEntry;

public class Retry extends RealmObject implements k1_2 {
    private long millis;
    private int attempts;

    public Retry() {
    }

    /**
     * Timestamp becomes millis and score becomes attempts. Both are stored unchanged, including
     * zero or negative values.
     */
    public Retry(ScoreEntry src) {
        setMillis(src.getTimestamp());
        setAttempts(src.getScore());
    }

    @Override
    public long d() { return millis; }
    public long getMillis() { return d(); }

    @Override
    public int e() { return attempts; }
    public int getAttempts() { return e(); }

    public void setMillis(long millis) { this.millis = millis; }

    public void setAttempts(int attempts) { this.attempts = attempts; }
}
