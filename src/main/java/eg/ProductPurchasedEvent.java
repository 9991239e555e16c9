package eg;

/**
 * Posted when a trader product was bought.
 */
public class ProductPurchasedEvent {
}
