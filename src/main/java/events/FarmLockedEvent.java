package events;

/**
 * Posted when buying the trader service turned auto-trade on: the market rebinds its trades section
 * (the auto-trade icon).
 */
public class FarmLockedEvent extends app.events.TradesUpdatedEvent {
}
