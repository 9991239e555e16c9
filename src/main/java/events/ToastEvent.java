package events;

/**
 * A message to show as a toast.
 */
public class ToastEvent {

    private final String message;
    private final int type;

    public ToastEvent(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
