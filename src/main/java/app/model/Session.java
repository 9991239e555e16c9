/*
 * Session copies an AlertItem into a Realm record: expiry time to startTime, id to the endTime
 * key, priority to count, type to level, title to label and the dismissed flag to enabled.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.AlertItem;

public class Session extends RealmObject {
    private long startTime;
    /**
     * The key is endTime, which holds the alert id, so each alert id gets one row regardless of
     * its expiry.
     */
    @PrimaryKey
    private long endTime;
    private int count;
    private int level;
    private String label;
    private boolean enabled;

    public Session() {
    }

    public Session(AlertItem src) {
        setStartTime(src.getExpiresAt());
        setEndTime(src.getId());
        setCount(src.getPriority());
        setLevel(src.getType());
        setLabel(src.getTitle());
        // enabled is true exactly when the source is dismissed; the flag is copied, not inverted.
        setEnabled(src.isDismissed());
    }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    public String getLabel() { return label; }

    public boolean isEnabled() { return enabled; }

    public int getLevel() { return level; }

    public int getCount() { return count; }

    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setLabel(String label) { this.label = label; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setLevel(int level) { this.level = level; }
    public void setCount(int count) { this.count = count; }
}
