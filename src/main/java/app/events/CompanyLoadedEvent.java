package app.events;

/**
 * Posted when the company or its votes were loaded.
 */
public class CompanyLoadedEvent {
}
