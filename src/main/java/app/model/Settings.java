package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.ProductInfo;

public class Settings extends RealmObject {

    //region Data

    @PrimaryKey
    private int level;
    private int volume;
    private int priority;
    private boolean enabled;
    private int limit;
    private boolean muted;

    //endregion

    //region Fundamental

    public Settings(ProductInfo source) {
        // Each field takes the ProductInfo getter beside it: level comes from getKind() and priority
        // from getLevel(), so level here is not the source level.
        setLevel(source.getKind());
        setVolume(source.getCount());
        setPriority(source.getLevel());
        setEnabled(source.isFinished());
        setLimit(source.getDuration());
        setMuted(source.isMultiple());
    }

    /**
     * Realm needs a public no-argument constructor to create instances, so keep this even if
     * nothing in app code calls it.
     */
    public Settings() {

    }

    //endregion

    //region Properties

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getVolume() {
        return this.volume;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setEnabled(boolean value) { this.enabled = value; }

    public void setMuted(boolean value) {
        this.muted = value;
    }

    public void setLevel(int value) { this.level = value; }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setVolume(int value) {
        this.volume = value;
    }

    public void setLimit(int value) {
        this.limit = value;
    }

    //endregion
}
