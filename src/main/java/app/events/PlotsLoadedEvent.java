package app.events;

/**
 * Posted when the plots were loaded.
 */
public class PlotsLoadedEvent {
}
