package app.model;

import io.realm.RealmObject;
import io.realm.s0_2;

import app.farm.model.PowerCard;

public class Range extends RealmObject implements s0_2 {
    private int low;
    private int high;

    public Range() {
    }

    /**
     * Low comes from the card's type and high from its count. Nothing checks that low is at most
     * high.
     */
    public Range(PowerCard src) {
        setLow(src.getType());
        setHigh(src.getCount());
    }

    @Override
    public int a() { return low; }
    public int getLow() { return a(); }

    @Override
    public int o() { return high; }
    public int getHigh() { return o(); }

    public void setLow(int min) { this.low = min; }
    public void setHigh(int max) { this.high = max; }
}
