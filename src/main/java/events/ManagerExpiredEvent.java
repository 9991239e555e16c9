package events;

/**
 * Posted when the plots must be reloaded because the farm manager state changed.
 */
public class ManagerExpiredEvent {
}
