package events;

/**
 * Posted to the manager screen to refresh its activity view.
 */
public class ActivityDefinition {
}
