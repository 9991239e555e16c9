package events;

/**
 * A general game event for the main screen.
 */
public class GameEvent {
}
