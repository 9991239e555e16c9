package events;

/**
 * Posted when free eggs were received.
 */
public class FreeEggsEvent {
}
