package app.model;

import io.realm.RealmObject;
import io.realm.y0_2;

import app.farm.model.Room;

public class Plan extends RealmObject implements y0_2 {
    private long createdAt;
    private String code;
    private String label;
    private String description;
    private int status;
    private int rank;
    private int level;
    private long updatedAt;
    private long startAt;
    private long endAt;
    private long deadline;
    private String note;
    private boolean enabled;
    private int quantity;
    private int limit;

    public Plan() {
    }

    /**
     * Copies fifteen room values, several under unrelated names. Owner name goes to description,
     * duration to level, close and open timestamps to updatedAt and startAt, and depth to endAt.
     * Peak timestamp goes to deadline, width to quantity and height to limit.
     */
    public Plan(Room src) {
        setCreatedAt(src.getCreatedTimestamp());
        setCode(src.getName(null));
        setLabel(src.getDescription(null));
        setDescription(src.getOwnerName());
        setStatus(src.getState());
        setRank(src.getNumber());
        setLevel(src.getDuration());
        setUpdatedAt(src.getCloseTimestamp());
        setStartAt(src.getOpenTimestamp());
        setEndAt(src.getDepth());
        setDeadline(src.getPeakTimestamp());
        setNote(src.getDesc());
        setEnabled(src.isActive());
        setQuantity(src.getWidth());
        setLimit(src.getHeight());
    }

    /**
     * Getters forward to interface methods whose letters do not follow field order. For example,
     * c() is status and l() is level.
     */
    @Override
    public int c() { return status; }
    public int getStatus() { return c(); }

    @Override
    public long a() { return createdAt; }
    public long getCreatedAt() { return a(); }

    @Override
    public long C0() { return deadline; }
    public long getDeadline() { return C0(); }

    @Override
    public long S() { return updatedAt; }
    public long getUpdatedAt() { return S(); }

    @Override
    public int n0() { return limit; }
    public int getLimit() { return n0(); }

    @Override
    public String B0() { return label; }
    public String getLabel() { return B0(); }

    @Override
    public String b() { return code; }
    public String getCode() { return b(); }

    @Override
    public long m() { return startAt; }
    public long getStartAt() { return m(); }

    @Override
    public long B() { return endAt; }
    public long getEndAt() { return B(); }

    @Override
    public int M() { return quantity; }
    public int getQuantity() { return M(); }

    @Override
    public boolean t0() { return enabled; }
    public boolean isEnabled() { return t0(); }

    @Override
    public int l() { return level; }
    public int getLevel() { return l(); }

    @Override
    public String e0() { return note; }
    public String getNote() { return e0(); }

    @Override
    public int U() { return rank; }
    public int getRank() { return U(); }

    /**
     * i() returns description, which holds the room's owner name.
     */
    @Override
    public String i() { return description; }
    public String getDescription() { return i(); }

    public void setStatus(int state) { this.status = state; }

    public void setDeadline(long peakTimestamp) { this.deadline = peakTimestamp; }

    public void setLimit(int height) { this.limit = height; }

    /**
     * Label receives the room description, while the description field holds the owner name.
     */
    public void setLabel(String description) { this.label = description; }

    public void setCode(String name) { this.code = name; }

    public void setEndAt(long depth) { this.endAt = depth; }

    /**
     * Only forwards to setQuantity, so any rule added there applies here too.
     */
    public void setQuantityValue(int quantity) { setQuantity(quantity); }

    public void setEnabled(boolean active) { this.enabled = active; }

    public void setLevel(int duration) { this.level = duration; }

    public void setNote(String desc) { this.note = desc; }

    public void setCreatedAt(long createdTimestamp) { this.createdAt = createdTimestamp; }

    public void setStartAt(long openTimestamp) { this.startAt = openTimestamp; }

    public void setRank(int number) { this.rank = number; }

    public void setQuantity(int width) { this.quantity = width; }

    public void setDescription(String ownerName) { this.description = ownerName; }

    public void setUpdatedAt(long closeTimestamp) { this.updatedAt = closeTimestamp; }
}
