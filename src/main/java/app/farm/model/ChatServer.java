package app.farm.model;

/**
 * A game server the player can register on: its numeric id, name, logo, address, description,
 * the time zones it serves and whether it is the recommended default.
 */
public class ChatServer {
    private int id;
    private String name;
    private String imageUrl;
    private String url;
    private String description;
    private String timeZones;
    private boolean recommended;

    public ChatServer(int id, String name, String imageUrl, String url, String description, String timeZones,
                      boolean recommended) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.url = url;
        this.description = description;
        this.timeZones = timeZones;
        this.recommended = recommended;
    }

    /** The server's numeric id. */
    public int getId() {
        return id;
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
    public String getTimeZones() {
        return timeZones;
    }

    public boolean isRecommended() {
        return recommended;
    }
}
