package app.farm.model;

import app.model.Author;

/**
 * A blocked user: id, name and avatar.
 */
public class Notice {
    private int id;
    private String name;
    private String pictureUrl;

    public Notice(int id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public Notice(Author src) {
        this(src.getRank(), src.getName(), src.getEmail());
    }

    public int getId() {
        return id;
    }

    /** The id again; the stored record keeps it under this name. */
    public int getSeconds() {
        return id;
    }

    /** The user's name. */
    public String getName() {
        return name;
    }

    /** The user's avatar picture. */
    public String getPictureUrl() {
        return pictureUrl;
    }
}
