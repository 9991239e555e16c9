package app.events;

/**
 * Posted when the auto-sell settings of the plots changed.
 */
public class AutoSellChangedEvent {
}
