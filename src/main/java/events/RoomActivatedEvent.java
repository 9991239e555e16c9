package events;

/**
 * Posted when the player's chat room changed.
 */
public class RoomActivatedEvent {
}
