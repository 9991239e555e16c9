package events;

/**
 * Asks the factory screen to refresh its progress.
 */
public class ProgressEvent {
}
