package app.farm.model;

import android.app.Activity;
import android.content.Context;

import app.model.Plan;
import app.realm.migrations.Database;

/**
 * A chat room: id, name, description, picture, type (1 system ... 4), flags (1 flagged, 2 hot),
 * the player's role in it (0 pending, 2 deputy, 10 owner, -1 none), until when the
 * player is kicked (epoch seconds, -1 for good, 0 not kicked), the last message read, when the
 * entry was fetched, the owner's id and name, the popularity (0 for a dead room),
 * how far the player got through the room's terms and whether join requests wait.
 */
public class Room {
    private long roomId;
    private String name;
    private String description;
    private String picture;
    private int roomType;
    private int flags;
    private int role;
    private long kickedUntil;
    private long lastReadMessageId;
    private long fetchedAt;
    private long ownerId;
    private String ownerName;
    private int popularity;
    private int termsStage;
    private boolean hasJoinRequests;

    public Room(long roomId, String name, String description, String picture, int roomType, int flags, int role,
                long kickedUntil, long lastReadMessageId, long fetchedAt, long ownerId, String ownerName, int popularity) {
        this.roomId = roomId;
        this.name = name;
        this.description = description;
        this.picture = picture;
        this.roomType = roomType;
        this.flags = flags;
        this.role = role;
        this.kickedUntil = kickedUntil;
        this.lastReadMessageId = lastReadMessageId;
        this.fetchedAt = fetchedAt;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.popularity = popularity;
    }

    public Room(Plan src) {
        this(src.getCreatedAt(), src.getCode(), src.getLabel(), src.getDescription(), src.getStatus(), src.getRank(),
                src.getLevel(), src.getUpdatedAt(), src.getStartAt(), src.getEndAt(), src.getDeadline(), src.getNote(),
                src.getLimit());
        this.termsStage = src.getQuantity();
        this.hasJoinRequests = src.isEnabled();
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
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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
    public int getRole() {
        return role;
    }

    /** Until when the player is kicked (-1 for good, 0 not kicked). */
    public long getKickedUntil() {
        return kickedUntil;
    }

    /** Whether the player is kicked out of the room now. */
    public boolean isKicked() {
        return kickedUntil < 0 || kickedUntil > System.currentTimeMillis() / 1000L;
    }

    /** The id of the last message read. */
    public long getLastReadMessageId() {
        return lastReadMessageId;
    }

    /** The owner's user id. */
    public long getOwnerId() {
        return ownerId;
    }

    /** The owner's name. */
    public String getOwnerName() {
        return ownerName;
    }

    /** The popularity; 0 marks a dead room. */
    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    /** How far the player got through the room's terms (0 terms, 1 disclaimer, 2 done). */
    public int getTermsStage() {
        return termsStage;
    }

    public void setTermsStage(int termsStage) {
        this.termsStage = termsStage;
    }

    /** Whether join requests wait. */
    public boolean hasJoinRequests() {
        return hasJoinRequests;
    }

    public void setHasJoinRequests(boolean hasJoinRequests) {
        this.hasJoinRequests = hasJoinRequests;
    }

    /** Stores the last message read in a stored room. */
    public static void updateLastReadMessage(long roomId, long messageId) {
        Room room = Database.ChatRoomStore.get(roomId);
        if (room != null) {
            room.lastReadMessageId = messageId;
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
        return role;
    }

    public long getCloseTimestamp() {
        return kickedUntil;
    }

    public long getOpenTimestamp() {
        return lastReadMessageId;
    }

    public long getDepth() {
        return fetchedAt;
    }

    public long getPeakTimestamp() {
        return ownerId;
    }

    public String getDesc() {
        return ownerName;
    }

    public boolean isActive() {
        return hasJoinRequests;
    }

    public int getWidth() {
        return termsStage;
    }

    public int getHeight() {
        return popularity;
    }
}
