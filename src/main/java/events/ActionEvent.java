package events;

/**
 * Carries the cropped avatar image picked in the crop dialog.
 */
public class ActionEvent {

    private final byte[] imageBytes;

    public ActionEvent(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}
