package app.events;

/**
 * Posted when the farm was loaded.
 */
public class FarmReadyEvent {
}
