package app.events;

/**
 * Posted when the farm was loaded; the farm tab redraws its summary on it.
 */
public class FarmReadyEvent extends events.FarmStateEvent {
}
