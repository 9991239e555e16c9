package app.farm.model;

/**
 * A game server the player can register on: its numeric id, name, logo, address, description,
 * the time-zone region it serves and whether it is the recommended default.
 */
public class ChatServer {
    private int region;
    private String name;
    private String imageUrl;
    private String url;
    private String description;
    private String serverId;
    private boolean recommended;

    public ChatServer(int region, String name, String imageUrl, String url, String description, String serverId,
                      boolean recommended) {
        this.region = region;
        this.name = name;
        this.imageUrl = imageUrl;
        this.url = url;
        this.description = description;
        this.serverId = serverId;
        this.recommended = recommended;
    }

    /** The server's numeric id. */
    public int getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    /** The time zones the server serves, kept as its region name. */
    public String getServerId() {
        return serverId;
    }

    public boolean isRecommended() {
        return recommended;
    }
}
