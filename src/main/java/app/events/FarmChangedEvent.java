package app.events;

/**
 * Posted when the farm data changed.
 */
public class FarmChangedEvent {
}
