package app.events;

/**
 * Posted when the market or stockpile data changed.
 */
public class CompanyChangedEvent2 {
}
