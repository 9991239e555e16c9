package events;

/**
 * Posted when the player's account was bound to another sign-in, so account screens refresh.
 */
public class AccountUpdateEvent {
}
