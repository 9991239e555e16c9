/*
 * Range stores a PowerCard in Realm: its type goes to the low key and its count to high.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.PowerCard;

public class Range extends RealmObject {
    @PrimaryKey
    private int low;
    private int high;

    public Range() {
    }

    public Range(PowerCard src) {
        setLow(src.getType());
        setHigh(src.getCount());
    }

    public int getLow() { return low; }

    public int getHigh() { return high; }

    /**
     * No check keeps low at or below high; each setter stores its value as given.
     */
    public void setLow(int min) { this.low = min; }
    public void setHigh(int max) { this.high = max; }
}
