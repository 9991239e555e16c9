package events;

/**
 * Posted when a card was used from the cards screen.
 */
public class CardUsedEvent {
}
