package events;

/**
 * Posted when the session was started or stopped.
 */
public class SessionEvent {

    private final boolean active;

    public SessionEvent(boolean active) {
        this.active = active;
    }
}
