package app.model;

import io.realm.RealmObject;
import io.realm.w0_2;

import app.farm.model.TimedTask;

public class Task2 extends RealmObject implements w0_2 {
    private long startTime;
    private int count;
    private int position;
    private String title;
    private long updatedAt;
    private int priority;
    private boolean archived;

    public Task2() {
    }

    /**
     * Source names do not line up with fields. Priority goes to count, type to position, progress
     * to priority, creation time to startTime and last-modified time to updatedAt.
     */
    public Task2(TimedTask src) {
        setStartTime(src.getCreatedAt());
        setCount(src.getPriority());
        setPosition(src.getType());
        setTitle(src.getTitle());
        setUpdatedAt(src.getLastModified());
        setPriority(src.getProgress());
        setArchived(src.isArchived());
    }

    /**
     * c() returns position while g() returns count, so keep these pairs straight when the
     * interface changes.
     */
    @Override
    public int c() { return position; }
    public int getPosition() { return c(); }

    @Override
    public int g() { return count; }
    public int getCount() { return g(); }

    @Override
    public String h() { return title; }
    public String getTitle() { return h(); }

    @Override
    public int l() { return priority; }
    public int getPriority() { return l(); }

    @Override
    public long d() { return updatedAt; }
    public long getUpdatedAt() { return d(); }

    @Override
    public boolean L() { return archived; }
    public boolean isArchived() { return L(); }

    @Override
    public long U0() { return startTime; }
    public long getStartTime() { return U0(); }

    public void setPosition(int type) { this.position = type; }

    public void setTitle(String title) { this.title = title; }

    public void setCount(int count) { this.count = count; }

    public void setArchived(boolean archived) { this.archived = archived; }

    public void setStartTime(long createdAt) { this.startTime = createdAt; }

    public void setPriority(int progress) { this.priority = progress; }

    public void setUpdatedAt(long lastModified) { this.updatedAt = lastModified; }
}
