/*
 * Color2 is a Realm record filled from an Upgrade: type, level, duration, bonus per level, max
 * level, bonus and cost land in the seven int fields red through brightness in that order, and the
 * end time in timestamp.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Upgrade;

public class Color2 extends RealmObject {
    /**
     * red holds the upgrade type and is the primary key, so Realm keeps one row per type, and a
     * second Upgrade of the same type maps to that row.
     */
    @PrimaryKey
    private int red;
    private int green;
    private int blue;
    private int alpha;
    private int hue;
    private int saturation;
    private int brightness;
    /**
     * timestamp is the only long field, matching the end time it receives.
     */
    private long timestamp;

    public Color2() {
    }

    public Color2(Upgrade src) {
        setRed(src.getUpgradeType());
        setGreen(src.getLevel());
        setBlue(src.getDuration());
        setAlpha(src.getBonusPerLevel());
        setHue(src.getMaxLevel());
        setSaturation(src.getBonus());
        setBrightness(src.getCost());
        setTimestamp(src.getEndTime());
    }

    /**
     * Getters are listed out of field order.
     */
    public int getSaturation() { return saturation; }

    public int getHue() { return hue; }

    public int getAlpha() { return alpha; }

    public int getGreen() { return green; }

    public long getTimestamp() { return timestamp; }

    public int getBlue() { return blue; }

    public int getBrightness() { return brightness; }

    public int getRed() { return red; }

    public void setSaturation(int s) { this.saturation = s; }

    public void setHue(int h) { this.hue = h; }

    public void setAlpha(int a) { this.alpha = a; }

    public void setGreen(int g) { this.green = g; }

    public void setTimestamp(long t) { this.timestamp = t; }

    public void setBlue(int b) { this.blue = b; }

    public void setBrightness(int b) { this.brightness = b; }

    public void setRed(int r) { this.red = r; }
}
