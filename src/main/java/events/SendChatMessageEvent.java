package events;

/**
 * Asks the chat screen to send a message to a room.
 */
public class SendChatMessageEvent {

    private final String text;
    private final int messageType;
    private final long roomId;

    public SendChatMessageEvent(String text, int messageType, long roomId) {
        this.text = text;
        this.messageType = messageType;
        this.roomId = roomId;
    }

    public String getText() {
        return text;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getRoomId() {
        return roomId;
    }
}
