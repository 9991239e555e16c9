package events;

/**
 * A message to show as a toast.
 */
public class ToastEvent {

    private final String message;
    private final int duration;

    public ToastEvent(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    public String getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }
}
