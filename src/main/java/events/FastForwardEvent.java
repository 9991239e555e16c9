package events;

/**
 * Posted when fast-forward was used.
 */
public class FastForwardEvent {
}
