package app.model;

import io.realm.RealmObject;
import io.realm.i1_2;

import app.farm.model.Upgrade;

public class Color2 extends RealmObject implements i1_2 {
    private int red;
    private int green;
    private int blue;
    private int alpha;
    private int hue;
    private int saturation;
    private int brightness;
    private long timestamp;

    public Color2() {
    }

    /**
     * Upgrade type goes to red, level to green, duration to blue, bonus per level to alpha and max
     * level to hue. Bonus goes to saturation, cost to brightness and end time to timestamp. Values
     * are not clamped, so none is limited to 0–255.
     */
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
     * Getters are listed out of field order; t() reads red and G0() reads blue.
     */
    @Override
    public int n() { return saturation; }
    public int getSaturation() { return n(); }

    @Override
    public int d0() { return hue; }
    public int getHue() { return d0(); }

    @Override
    public int u0() { return alpha; }
    public int getAlpha() { return u0(); }

    @Override
    public int p0() { return green; }
    public int getGreen() { return p0(); }

    @Override
    public long p() { return timestamp; }
    public long getTimestamp() { return p(); }

    @Override
    public int G0() { return blue; }
    public int getBlue() { return G0(); }

    @Override
    public int s0() { return brightness; }
    public int getBrightness() { return s0(); }

    @Override
    public int t() { return red; }
    public int getRed() { return t(); }

    public void setSaturation(int s) { this.saturation = s; }

    public void setHue(int h) { this.hue = h; }

    public void setAlpha(int a) { this.alpha = a; }

    public void setGreen(int g) { this.green = g; }

    public void setTimestamp(long t) { this.timestamp = t; }

    public void setBlue(int b) { this.blue = b; }

    public void setBrightness(int b) { this.brightness = b; }

    public void setRed(int r) { this.red = r; }
}
