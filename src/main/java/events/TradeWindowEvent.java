package events;

/**
 * Posted when the trade window opened or closed.
 */
public class TradeWindowEvent {
}
