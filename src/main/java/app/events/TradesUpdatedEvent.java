package app.events;

/**
 * Posted when the trades changed.
 */
public class TradesUpdatedEvent {
}
