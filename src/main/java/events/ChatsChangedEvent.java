package events;

/**
 * Posted when the stored private chats changed.
 */
public class ChatsChangedEvent {
}
