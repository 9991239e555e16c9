package events;

/**
 * Posted when the farm was reset by a purchase (the crop manager hired): the manager screen shows its new state.
 */
public class FarmResetEvent {
}
