/*
 * Reading saves a Session's directors-only flag, message and timestamp into a Realm record keyed
 * by the timestamp.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Reading extends RealmObject {
    @PrimaryKey
    long timestamp;
    boolean active;
    String note;

    public Reading() {
    }

    public Reading(app.farm.model.Session src) {
        setActive(src.isDirectorsOnly());
        setNote(src.getMessage());
        setTimestamp(src.getTimestamp());
    }

    public boolean isActive() { return active; }

    public String getNote() { return note; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setNote(String token) { this.note = token; }
    public void setActive(boolean active) { this.active = active; }
}
