package app.events;

/**
 * Posted when auto-trade was turned on or off: the market rebinds its trades section (the auto-trade icon).
 */
public class FarmBoostChangedEvent extends TradesUpdatedEvent {
}
