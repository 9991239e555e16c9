package app.model;

import io.realm.RealmObject;
import io.realm.u1;

import app.farm.model.QueueItem;

public class Settings extends RealmObject implements u1 {

    //region Data

    private int level;
    private int volume;
    private int priority;
    private boolean enabled;
    private int limit;
    private boolean muted;

    //endregion

    //region Fundamental

    public Settings(QueueItem source) {
        // Each field takes the QueueItem getter beside it: level comes from getKind() and priority
        // from getLevel(), so level here is not the source level.
        setLevel(source.getKind());
        setVolume(source.getCount());
        setPriority(source.getLevel());
        setEnabled(source.isFinished());
        setLimit(source.getDuration());
        setMuted(source.isCancellable());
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
        // Getters read through R0, E0, a, e, k and n rather than the fields, so overrides of those
        // decide the returned values.
        return this.R0();
    }

    public boolean isMuted() {
        return this.E0();
    }

    public int getLevel() {
        return this.a();
    }

    public int getPriority() {
        return this.e();
    }

    public int getVolume() {
        return this.k();
    }

    public int getLimit() {
        return this.n();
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

    @Override
    public int e() {
        return this.priority;
    }

    @Override
    public boolean R0() {
        return this.enabled;
    }

    @Override
    public int k() {
        return this.volume;
    }

    @Override
    public int n() {
        return this.limit;
    }

    @Override
    public boolean E0() {
        return this.muted;
    }

    @Override
    public int a() {
        return this.level;
    }
}
