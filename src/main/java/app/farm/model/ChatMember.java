package app.farm.model;

/**
 * A member of a chat room: who it is, its role (state) in the room and whether it was kicked.
 */
public class ChatMember {
    private long userId;
    private String name;
    private int badge;
    private String avatarUrl;
    private int role;
    private boolean kicked;
    private long unkickIn;

    public ChatMember(long userId, String name, int badge, String avatarUrl, int role, boolean kicked, long unkickIn) {
        this.userId = userId;
        this.name = name;
        this.badge = badge;
        this.avatarUrl = avatarUrl;
        this.role = role;
        this.kicked = kicked;
        this.unkickIn = unkickIn;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getBadge() {
        return badge;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getRole() {
        return role;
    }
}
