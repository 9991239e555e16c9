package events;

/**
 * Posted by the stock exchange when a product changed.
 */
public class ProductInfo {
}
