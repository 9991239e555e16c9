package events;

/**
 * Asks the office screen to refresh.
 */
public class RefreshEvent {
}
