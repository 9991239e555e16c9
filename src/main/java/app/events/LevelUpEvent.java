package app.events;

/**
 * Posted when the player levelled up.
 */
public class LevelUpEvent {
}
