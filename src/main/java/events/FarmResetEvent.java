package events;

/**
 * Posted when the farm was reset by a purchase.
 */
public class FarmResetEvent {
}
