package app.farm.model;

import app.model.Author;

/**
 * A blocked user: id, name and avatar.
 */
public class Notice {
    private int id;
    private String label;
    private String detail;

    public Notice(int id, String label, String detail) {
        this.id = id;
        this.label = label;
        this.detail = detail;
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
    public String getLabel() {
        return label;
    }

    /** The user's avatar picture. */
    public String getDetail() {
        return detail;
    }
}
