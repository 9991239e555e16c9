package app.model;

import io.realm.RealmObject;
import io.realm.m0_2;

import app.farm.model.AlertItem;

public class Session extends RealmObject implements m0_2 {
    private long startTime;
    private long endTime;
    private int count;
    private int level;
    private String label;
    private boolean enabled;

    public Session() {
    }

    /**
     * The field pairing is fixed here. Expiry time goes to startTime, id to endTime, priority to
     * count, type to level, title to label and the dismissed flag to enabled.
     */
    public Session(AlertItem src) {
        setStartTime(src.getExpiresAt());
        setEndTime(src.getId());
        setCount(src.getPriority());
        setLevel(src.getType());
        setLabel(src.getTitle());
        setEnabled(src.isDismissed());
    }

    /**
     * Each getter returns through its interface method, so both names always read the same field.
     */
    @Override
    public long T0() { return startTime; }
    public long getStartTime() { return T0(); }

    @Override
    public long p() { return endTime; }
    public long getEndTime() { return p(); }

    @Override
    public String y0() { return label; }
    public String getLabel() { return y0(); }

    @Override
    public boolean v() { return enabled; }
    public boolean isEnabled() { return v(); }

    @Override
    public int v0() { return level; }
    public int getLevel() { return v0(); }

    @Override
    public int c() { return count; }
    public int getCount() { return c(); }

    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setLabel(String label) { this.label = label; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setLevel(int level) { this.level = level; }
    public void setCount(int count) { this.count = count; }
}
