package app.events;

/**
 * Posted when company stock was traded. It is the progress event the factory screen refreshes on.
 */
public class StockTradeEvent extends events.ProgressEvent {
}
