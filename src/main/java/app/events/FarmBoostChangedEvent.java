package app.events;

/**
 * Posted when the farm's boost changed.
 */
public class FarmBoostChangedEvent {
}
