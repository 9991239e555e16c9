package app.model;

import io.realm.RealmObject;
import io.realm.g1_2;

import app.farm.model.Factory;

public class Duration extends RealmObject implements g1_2 {
    private int hours;
    private int minutes;
    private float ratio;
    private int days;
    private int seconds;
    private int frames;
    private int weeks;
    private int years;

    public Duration() {
    }

    /**
     * Crop type goes to hours, factory type to minutes, base production to ratio, level to days
     * and state to seconds. Storage goes to frames, speed to weeks and capacity to years. No unit
     * conversion happens between them.
     */
    public Duration(Factory src) {
        setHours(src.getCropType());
        setMinutes(src.getFactoryType());
        setRatio(src.getBaseProduction());
        setDays(src.getCurrentLevel());
        setSeconds(src.getState());
        setFrames(src.getStorage());
        setWeeks(src.getSpeed());
        setYears(src.getCapacity());
    }

    /**
     * Getters forward to interface methods whose letters do not match field names. For example,
     * H() is hours and q() is minutes.
     */
    @Override
    public int H() { return hours; }
    public int getHours() { return H(); }

    @Override
    public int q() { return minutes; }
    public int getMinutes() { return q(); }

    @Override
    public float z() { return ratio; }
    public float getRatio() { return z(); }

    @Override
    public int F() { return days; }
    public int getDays() { return F(); }

    @Override
    public int w0() { return seconds; }
    public int getSeconds() { return w0(); }

    @Override
    public int z0() { return frames; }
    public int getFrames() { return z0(); }

    @Override
    public int A() { return weeks; }
    public int getWeeks() { return A(); }

    @Override
    public int E() { return years; }
    public int getYears() { return E(); }

    public void setHours(int cropType) { this.hours = cropType; }

    public void setMinutes(int factoryType) { this.minutes = factoryType; }

    public void setRatio(float baseProduction) { this.ratio = baseProduction; }

    public void setDays(int currentLevel) { this.days = currentLevel; }

    public void setSeconds(int state) { this.seconds = state; }

    public void setFrames(int storage) { this.frames = storage; }

    public void setWeeks(int speed) { this.weeks = speed; }

    public void setYears(int capacity) { this.years = capacity; }
}
