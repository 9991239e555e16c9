/*
 * Plan is a Realm record built from a Room: the constructor copies fifteen Room values into its
 * fifteen fields through the setters, with the creation timestamp as the long primary key. Strings
 * come from the room's name, description, picture and desc; ints from state, number, duration,
 * width and height; longs from the close, open and peak timestamps and depth; and the active flag
 * goes into enabled.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Room;

public class Plan extends RealmObject {
    /**
     * Two rooms created at the same timestamp map to one Realm row, since createdAt is the key.
     */
    @PrimaryKey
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
    /**
     * limit holds the room height, paired with quantity, which holds the width.
     */
    private int limit;

    public Plan() {
    }

    public Plan(Room src) {
        setCreatedAt(src.getCreatedTimestamp());
        setCode(src.getName(null));
        setLabel(src.getDescription(null));
        setDescription(src.getPicture());
        setStatus(src.getState());
        setRank(src.getNumber());
        setLevel(src.getDuration());
        setUpdatedAt(src.getCloseTimestamp());
        setStartAt(src.getOpenTimestamp());
        // endAt receives the room's depth, stored as a long.
        setEndAt(src.getDepth());
        setDeadline(src.getPeakTimestamp());
        setNote(src.getDesc());
        // enabled mirrors the room's active flag as given.
        setEnabled(src.isActive());
        setQuantity(src.getWidth());
        setLimit(src.getHeight());
    }

    public int getStatus() { return status; }

    public long getCreatedAt() { return createdAt; }

    public long getDeadline() { return deadline; }

    public long getUpdatedAt() { return updatedAt; }

    public int getLimit() { return limit; }

    public String getLabel() { return label; }

    public String getCode() { return code; }

    public long getStartAt() { return startAt; }

    public long getEndAt() { return endAt; }

    public int getQuantity() { return quantity; }

    public boolean isEnabled() { return enabled; }

    public int getLevel() { return level; }

    public String getNote() { return note; }

    public int getRank() { return rank; }

    /**
     * getDescription returns description, which holds the room's owner name.
     */
    public String getDescription() { return description; }

    public void setStatus(int state) { this.status = state; }

    public void setDeadline(long peakTimestamp) { this.deadline = peakTimestamp; }

    public void setLimit(int height) { this.limit = height; }

    public void setLabel(String description) { this.label = description; }

    public void setCode(String name) { this.code = name; }

    public void setEndAt(long depth) { this.endAt = depth; }

    /**
     * setQuantityValue only forwards to setQuantity, so both write the quantity field that holds
     * the room's width.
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
