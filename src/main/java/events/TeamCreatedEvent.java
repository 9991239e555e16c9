package events;

/**
 * Posted when a team was created.
 */
public class TeamCreatedEvent {
}
