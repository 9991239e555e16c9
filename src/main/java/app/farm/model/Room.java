package app.farm.model;

import android.app.Activity;
import android.content.Context;

import app.model.Plan;
import app.realm.migrations.Database;

/**
 * A chat room: id, name, description, picture, type (1 system ... 4), flags (1 flagged, 2 hot),
 * the player's role in it (capacity: 0 pending, 2 deputy, 10 owner, -1 none), until when the
 * player is kicked (epoch seconds, -1 for good, 0 not kicked), the last message read, when the
 * entry was fetched, the owner's id and name, the popularity (required level, 0 for a dead room),
 * how far the player got through the room's terms (member count) and whether join requests wait
 * (locked).
 */
public class Room {
    private long roomId;
    private String name;
    private String description;
    private String ownerName;
    private int roomType;
    private int flags;
    private int capacity;
    private long expiryTime;
    private long lastActivity;
    private long fetchedAt;
    private long ownerId;
    private String subtitle;
    private int requiredLevel;
    private int memberCount;
    private boolean locked;

    public Room(long roomId, String name, String description, String picture, int roomType, int flags, int role,
                long kickedUntil, long lastActivity, long fetchedAt, long ownerId, String ownerName, int popularity) {
        this.roomId = roomId;
        this.name = name;
        this.description = description;
        this.ownerName = picture;
        this.roomType = roomType;
        this.flags = flags;
        this.capacity = role;
        this.expiryTime = kickedUntil;
        this.lastActivity = lastActivity;
        this.fetchedAt = fetchedAt;
        this.ownerId = ownerId;
        this.subtitle = ownerName;
        this.requiredLevel = popularity;
    }

    public Room(Plan src) {
        this(src.getCreatedAt(), src.getCode(), src.getLabel(), src.getDescription(), src.getStatus(), src.getRank(),
                src.getLevel(), src.getUpdatedAt(), src.getStartAt(), src.getEndAt(), src.getDeadline(), src.getNote(),
                src.getLimit());
        this.memberCount = src.getQuantity();
        this.locked = src.isEnabled();
    }

    public long getRoomId() {
        return roomId;
    }

    private static String localized(Context context, String text) {
        if (context == null || text == null || text.isEmpty()) {
            return text;
        }
        int res = context.getResources().getIdentifier(text, "string", context.getPackageName());
        return res != 0 ? context.getString(res) : text;
    }

    /** The name; a system room's name that is a string resource name is shown translated. */
    public String getLocalizedName(Activity activity) {
        return localized(activity, name);
    }

    public String getName(Context context) {
        return localized(context, name);
    }

    public String getLocalizedDescription(Activity activity) {
        return localized(activity, description);
    }

    public String getDescription(Context context) {
        return localized(context, description);
    }

    /** The first line of the description. */
    public String getShortDescription(Activity activity) {
        String text = localized(activity, description);
        if (text == null) {
            return "";
        }
        int end = text.indexOf('\n');
        return end >= 0 ? text.substring(0, end) : text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The room's picture. */
    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String picture) {
        this.ownerName = picture;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /** The room_type_N icon, 0 when there is none. */
    public int getRoomIconResource() {
        return AlertIcons.drawable(null, "room_type_" + roomType);
    }

    public int getFlags() {
        return flags;
    }

    public boolean isFlagged() {
        return (flags & 1) > 0;
    }

    /** The player's role in the room. */
    public int getCapacity() {
        return capacity;
    }

    /** Until when the player is kicked (-1 for good, 0 not kicked). */
    public long getExpiryTime() {
        return expiryTime;
    }

    /** Whether the player is kicked out of the room now. */
    public boolean isExpired() {
        return expiryTime < 0 || expiryTime > System.currentTimeMillis() / 1000L;
    }

    /** The id of the last message read. */
    public long getLastActivity() {
        return lastActivity;
    }

    /** The owner's user id. */
    public long getUpdatedTime() {
        return ownerId;
    }

    /** The owner's name. */
    public String getSubtitle() {
        return subtitle;
    }

    /** The popularity; 0 marks a dead room. */
    public int getRequiredLevel() {
        return requiredLevel;
    }

    public void setRequiredLevel(int requiredLevel) {
        this.requiredLevel = requiredLevel;
    }

    /** How far the player got through the room's terms (0 terms, 1 disclaimer, 2 done). */
    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /** Whether join requests wait. */
    public boolean isLocked() {
        return locked;
    }

    public void setPasswordProtected(boolean locked) {
        this.locked = locked;
    }

    /** Stores the last message read in a stored room. */
    public static void updateLastActivity(long roomId, long messageId) {
        Room room = Database.ChatRoomStore.get(roomId);
        if (room != null) {
            room.lastActivity = messageId;
            Database.ChatRoomStore.save(room);
        }
    }

    // The stored record's names for the fields.

    public long getCreatedTimestamp() {
        return roomId;
    }

    public int getState() {
        return roomType;
    }

    public int getNumber() {
        return flags;
    }

    public int getDuration() {
        return capacity;
    }

    public long getCloseTimestamp() {
        return expiryTime;
    }

    public long getOpenTimestamp() {
        return lastActivity;
    }

    public long getDepth() {
        return fetchedAt;
    }

    public long getPeakTimestamp() {
        return ownerId;
    }

    public String getDesc() {
        return subtitle;
    }

    public boolean isActive() {
        return locked;
    }

    public int getWidth() {
        return memberCount;
    }

    public int getHeight() {
        return requiredLevel;
    }
}
