package events;

/**
 * Asks the main screen to show the success flash.
 */
public class SuccessFlashEvent {
}
