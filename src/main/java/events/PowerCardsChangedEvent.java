package events;

/**
 * Posted when the player's power cards changed, so the cards popup is redrawn.
 */
public class PowerCardsChangedEvent {
}
