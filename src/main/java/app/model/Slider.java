package app.model;

import io.realm.RealmObject;
import io.realm.m1_2;

import app.farm.model.Fertilizer;

public class Slider extends RealmObject implements m1_2 {
    private int index;
    private float scale;
    private float offset;
    private int count;
    private int limit;

    public Slider() {
    }

    /**
     * Kind goes to index, rate to scale, factor to offset, duration to count and yield to limit.
     * Nothing checks count against limit or that scale is nonzero.
     */
    public Slider(Fertilizer src) {
        setIndex(src.getKind());
        setScale(src.getRate());
        setOffset(src.getFactor());
        setCount(src.getDuration());
        setLimit(src.getYield());
    }

    @Override
    public int a() { return index; }
    public int getIndex() { return a(); }

    @Override
    public float P0() { return scale; }
    public float getScale() { return P0(); }

    @Override
    public float P() { return offset; }
    public float getOffset() { return P(); }

    /**
     * k() returns count and e() returns limit.
     */
    @Override
    public int k() { return count; }
    public int getCount() { return k(); }

    @Override
    public int e() { return limit; }
    public int getLimit() { return e(); }

    public void setIndex(int kind) { this.index = kind; }

    public void setScale(float rate) { this.scale = rate; }

    public void setOffset(float factor) { this.offset = factor; }

    public void setCount(int duration) { this.count = duration; }

    public void setLimit(int yield) { this.limit = yield; }
}
