package events;

/**
 * Posted when the list of blocked users changed.
 */
public class BlockListChangedEvent {
}
