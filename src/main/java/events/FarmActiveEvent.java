package events;

/**
 * Marks a listening farm screen: push handling asks the bus whether anything subscribes to it.
 */
public class FarmActiveEvent {
}
