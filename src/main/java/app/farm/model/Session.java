package app.farm.model;

import app.model.Reading;

/**
 * A broadcast message the player sent to his company: whether it went to the directors only, the
 * text and when it was sent (epoch seconds).
 */
public class Session {
    private boolean directorsOnly;
    private String message;
    private long timestamp;

    public Session(boolean directorsOnly, String message) {
        this.directorsOnly = directorsOnly;
        this.message = message;
        this.timestamp = System.currentTimeMillis() / 1000L;
    }

    public Session(Reading src) {
        this.directorsOnly = src.isActive();
        this.message = src.getNote();
        this.timestamp = src.getTimestamp();
    }

    /** Whether the message went to the directors only. */
    public boolean isDirectorsOnly() {
        return directorsOnly;
    }

    /** The message text. */
    public String getMessage() {
        return message;
    }

    /** When the message was sent. */
    public long getTimestamp() {
        return timestamp;
    }
}
