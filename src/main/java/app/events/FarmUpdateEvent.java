package app.events;

/**
 * Posted when the farm was updated (after a purchase or a sale).
 */
public class FarmUpdateEvent {
}
