package app.model;

import io.realm.RealmObject;
import io.realm.q0_2;

import dto.LoginSession;

public class Reading extends RealmObject implements q0_2 {
    long timestamp;
    boolean active;
    String note;

    public Reading() {
    }

    /**
     * Fills active, note and timestamp in that order. Note receives the session token rather than
     * free text.
     */
    public Reading(LoginSession src) {
        setActive(src.isLoggedIn());
        setNote(src.getToken());
        setTimestamp(src.getStartTime());
    }

    @Override
    public boolean J0() { return active; }
    public boolean isActive() { return J0(); }

    @Override
    public String h() { return note; }
    public String getNote() { return h(); }

    @Override
    public long d() { return timestamp; }
    public long getTimestamp() { return d(); }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setNote(String token) { this.note = token; }
    public void setActive(boolean active) { this.active = active; }
}
