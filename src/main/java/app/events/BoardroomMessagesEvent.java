package app.events;

/**
 * Posted when the boardroom messages should be reloaded.
 */
public class BoardroomMessagesEvent {
}
