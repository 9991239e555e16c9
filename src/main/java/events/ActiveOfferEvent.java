package events;

/**
 * Posted when an offer became active and the screens should show it.
 */
public class ActiveOfferEvent {
}
