/*
 * Task2 is a Realm record filled from a TimedTask: the message id becomes the startTime key, user
 * id goes to count, type to position, text to title, timestamp to updatedAt, progress to priority
 * and the own flag to archived.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.TimedTask;

public class Task2 extends RealmObject {
    /**
     * startTime holds the message id, so Realm keeps one row per message id.
     */
    @PrimaryKey
    private long startTime;
    private int count;
    private int position;
    private String title;
    /**
     * updatedAt carries the source timestamp; it is set once in the copying constructor and
     * changed afterwards only through setUpdatedAt.
     */
    private long updatedAt;
    private int priority;
    private boolean archived;

    /**
     * Realm uses this empty constructor when building objects from stored rows; all fields start
     * at Java defaults.
     */
    public Task2() {
    }

    public Task2(TimedTask src) {
        setStartTime(src.getMessageId());
        setCount(src.getUserId());
        setPosition(src.getType());
        setTitle(src.getText());
        setUpdatedAt(src.getTimestamp());
        setPriority(src.getProgress());
        setArchived(src.isOwn());
    }

    public int getPosition() { return position; }

    public int getCount() { return count; }

    public String getTitle() { return title; }

    public int getPriority() { return priority; }

    public long getUpdatedAt() { return updatedAt; }

    public boolean isArchived() { return archived; }

    public long getStartTime() { return startTime; }

    public void setPosition(int type) { this.position = type; }

    public void setTitle(String title) { this.title = title; }

    public void setCount(int count) { this.count = count; }

    public void setArchived(boolean archived) { this.archived = archived; }

    public void setStartTime(long createdAt) { this.startTime = createdAt; }

    public void setPriority(int progress) { this.priority = progress; }

    public void setUpdatedAt(long lastModified) { this.updatedAt = lastModified; }
}
