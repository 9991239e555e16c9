package app.events;

/**
 * Posted when the player's cash balance changed.
 */
public class BalanceChangedEvent {
}
