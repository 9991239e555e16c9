package events;

/**
 * Posted when the player's gold changed.
 */
public class GoldChangedEvent {
}
