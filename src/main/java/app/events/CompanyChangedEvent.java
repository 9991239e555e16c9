package app.events;

/**
 * Posted when the player's company changed (joined, left, updated).
 */
public class CompanyChangedEvent {
}
