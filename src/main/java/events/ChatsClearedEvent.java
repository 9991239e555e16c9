package events;

/**
 * Posted when unread chats were read or cleared, so the counters are updated.
 */
public class ChatsClearedEvent {
}
