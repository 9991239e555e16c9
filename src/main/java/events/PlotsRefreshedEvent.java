package events;

/**
 * Posted when the plots were refreshed.
 */
public class PlotsRefreshedEvent {
}
