package events;

/**
 * Posted when the farm state changed, so the farm summary is redrawn.
 */
public class FarmStateEvent {
}
