package events;

/**
 * Posted when the winners list was reloaded.
 */
public class WinnersUpdatedEvent {
}
