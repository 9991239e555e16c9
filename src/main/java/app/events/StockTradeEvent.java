package app.events;

/**
 * Posted when company stock was traded.
 */
public class StockTradeEvent {
}
