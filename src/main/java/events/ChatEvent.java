package events;

/**
 * Asks a chat screen to start a message that mentions a user.
 */
public class ChatEvent {

    private final String userName;
    private final long messageTime;

    public ChatEvent(String userName, long messageTime) {
        this.userName = userName;
        this.messageTime = messageTime;
    }

    public String getUserName() {
        return userName;
    }
}
