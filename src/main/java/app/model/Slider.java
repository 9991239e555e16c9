/*
 * Slider copies a Fertilizer into Realm: kind becomes the index key, rate and yield spread the
 * float scale and offset, and cash and egg costs the int count and limit.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Fertilizer;

public class Slider extends RealmObject {
    @PrimaryKey
    private int index;
    private float scale;
    private float offset;
    private int count;
    private int limit;

    public Slider() {
    }

    /**
     * Each value passes through unchanged; no scaling links scale and offset, and limit is not
     * compared with count.
     */
    public Slider(Fertilizer src) {
        setIndex(src.getKind());
        setScale(src.getRate());
        setOffset(src.getYieldSpread());
        setCount(src.getCashCost());
        setLimit(src.getEggCost());
    }

    public int getIndex() { return index; }

    public float getScale() { return scale; }

    public float getOffset() { return offset; }

    public int getCount() { return count; }

    public int getLimit() { return limit; }

    public void setIndex(int kind) { this.index = kind; }

    public void setScale(float rate) { this.scale = rate; }

    public void setOffset(float factor) { this.offset = factor; }

    public void setCount(int duration) { this.count = duration; }

    public void setLimit(int yield) { this.limit = yield; }
}
