package events;

/**
 * Asks the visible screen to open the image picker.
 */
public class ImagePickerEvent {
}
