package app.events;

/**
 * Posted when the player's profile changed.
 */
public class ProfileUpdatedEvent {
}
