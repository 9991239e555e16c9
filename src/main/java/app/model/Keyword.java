package app.model;

import io.realm.RealmObject;
import io.realm.c1_2;

import app.farm.model.ConfigValue;

public class Keyword extends RealmObject implements c1_2 {
    private String name;
    private long revision;

    public Keyword() {
    }

    /**
     * The config key becomes name and its value becomes revision. Whatever getValue returns must
     * fit the long parameter of setRevision.
     */
    public Keyword(ConfigValue src) {
        setName(src.getKey());
        setRevision(src.getValue());
    }

    @Override
    public long J() { return revision; }
    public long getRevision() { return J(); }

    @Override
    public String y() { return name; }
    public String getName() { return y(); }

    public void setName(String key) { this.name = key; }

    public void setRevision(long value) { this.revision = value; }
}
