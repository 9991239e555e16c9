package events;

/**
 * Asks the farm screen to refresh its market tutorial.
 */
public class MarketRefreshEvent {
}
