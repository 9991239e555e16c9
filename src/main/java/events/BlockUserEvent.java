/*
 * Immutable block request: the user's id, name and avatar are set once in the constructor and only
 * read back.
 */
package events;

/**
 * Asks the chat screen to block a user.
 */
public class BlockUserEvent {

    private final int userId;
    private final String userName;
    private final String userAvatar;

    /**
     * Nothing is checked here; a null name or avatar is passed on as given.
     */
    public BlockUserEvent(int userId, String userName, String userAvatar) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
