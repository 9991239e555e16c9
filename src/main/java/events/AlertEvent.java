package events;

/**
 * Posted when new alerts were stored, so the farm screen updates its alert badge.
 */
public class AlertEvent {
}
