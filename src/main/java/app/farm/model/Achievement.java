package app.farm.model;

import android.content.Context;

import app.model.Chapter;

/**
 * A medal the player can earn: its id, its name and the picture shown for it.
 */
public class Achievement {
    private int id;
    private String name;
    private String pictureUrl;

    public Achievement(int id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public Achievement(Chapter src) {
        this(src.getIndex(), src.getTitle(), src.getBody());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The picture of the medal (screens load it as the image source).
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Starter medals (id 0 and below) are given once and carry no count.
     */
    public boolean isStarter() {
        return id <= 0;
    }

    /**
     * The name in the device language when a string "achievement_ID" is bundled, else the name
     * the server sent.
     */
    public String getLocalizedText(Context context) {
        if (context != null) {
            int resId = context.getResources().getIdentifier("achievement_" + id, "string", context.getPackageName());
            if (resId != 0) {
                return context.getString(resId);
            }
        }
        return name;
    }
}
