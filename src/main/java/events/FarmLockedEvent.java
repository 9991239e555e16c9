package events;

/**
 * Posted when the farm was locked by a purchase.
 */
public class FarmLockedEvent {
}
