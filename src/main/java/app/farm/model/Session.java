package app.farm.model;

import app.model.Reading;

/**
 * A broadcast message the player sent to his company: whether it went to the directors only, the
 * text and when it was sent (epoch seconds).
 */
public class Session {
    private boolean loggedIn;
    private String token;
    private long startTime;

    public Session(boolean directorsOnly, String message) {
        this.loggedIn = directorsOnly;
        this.token = message;
        this.startTime = System.currentTimeMillis() / 1000L;
    }

    public Session(Reading src) {
        this.loggedIn = src.isActive();
        this.token = src.getNote();
        this.startTime = src.getTimestamp();
    }

    /** Whether the message went to the directors only. */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The message text. */
    public String getToken() {
        return token;
    }

    /** When the message was sent. */
    public long getStartTime() {
        return startTime;
    }
}
