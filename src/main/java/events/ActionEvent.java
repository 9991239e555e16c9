package events;

/**
 * Carries the cropped avatar image picked in the crop dialog.
 */
public class ActionEvent {

    private final byte[] action;

    public ActionEvent(byte[] action) {
        this.action = action;
    }

    public byte[] getAction() {
        return action;
    }
}
