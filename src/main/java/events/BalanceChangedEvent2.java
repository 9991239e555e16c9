package events;

/**
 * Posted when the player's egg balance changed.
 */
public class BalanceChangedEvent2 {
}
