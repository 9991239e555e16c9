/*
 * Holds one medal winner's identity for display; the constructor sets every value, no setters
 * exist, and Building keeps one per medal in its winners map.
 */
package app.farm.model;

/**
 * One winner of a past game: user id, name, picture and badge.
 */
public class BuildingUpgrade {
    private int userId;
    private String name;
    private String avatarUrl;
    private int badge;

    /**
     * No argument is checked, so a null name or avatar URL is returned as is by the getters.
     */
    public BuildingUpgrade(int userId, String name, String avatarUrl, int badge) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.badge = badge;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getBadge() {
        return badge;
    }
}
