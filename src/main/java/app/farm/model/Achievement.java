package app.farm.model;

import android.content.Context;

import app.model.Chapter;

/**
 * A medal the player can earn: its id (level), its name and the picture shown for it.
 */
public class Achievement {
    private int level;
    private String title;
    private String description;

    public Achievement(int level, String title, String description) {
        this.level = level;
        this.title = title;
        this.description = description;
    }

    public Achievement(Chapter src) {
        this(src.getIndex(), src.getTitle(), src.getBody());
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The picture of the medal (screens load it as the image source).
     */
    public String getDescription() {
        return description;
    }

    /**
     * Starter medals (level 0 and below) are given once and carry no count.
     */
    public boolean isStarter() {
        return level <= 0;
    }

    /**
     * The name in the device language when a string "achievement_LEVEL" is bundled, else the name
     * the server sent.
     */
    public String getLocalizedText(Context context) {
        if (context != null) {
            int id = context.getResources().getIdentifier("achievement_" + level, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return title;
    }
}
