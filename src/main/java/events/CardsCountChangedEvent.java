package events;

/**
 * Posted when the number of cards the player holds changed, so the counter is updated.
 */
public class CardsCountChangedEvent {
}
