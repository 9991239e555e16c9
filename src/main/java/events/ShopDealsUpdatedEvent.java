package events;

/**
 * Posted when the shop deals were reloaded.
 */
public class ShopDealsUpdatedEvent {
}
