package app.farm.model;

import app.model.Setting;

/**
 * A menu link from the server config: its position, name and address.
 */
public class Pledge {
    private int amount;
    private String description;
    private String code;

    public Pledge(int amount, String description, String code) {
        this.amount = amount;
        this.description = description;
        this.code = code;
    }

    public Pledge(Setting src) {
        this(src.getOrder(), src.getKey(), src.getValue());
    }

    /** The link's position in the menu, from 1. */
    public int getAmount() {
        return amount;
    }

    /** The link's name. */
    public String getDescription() {
        return description;
    }

    /** The link's address. */
    public String getCode() {
        return code;
    }
}
