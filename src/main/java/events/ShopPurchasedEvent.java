package events;

/**
 * Posted when a shop product was bought.
 */
public class ShopPurchasedEvent {
}
