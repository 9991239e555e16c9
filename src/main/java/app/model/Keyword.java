/*
 * Keyword stores a ConfigValue as a Realm row, with its key as the string primary key name and its
 * value in revision.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.ConfigValue;

public class Keyword extends RealmObject {
    @PrimaryKey
    private String name;
    private long revision;

    public Keyword() {
    }

    /**
     * Config values with equal keys map to one row.
     */
    public Keyword(ConfigValue src) {
        setName(src.getKey());
        setRevision(src.getValue());
    }

    public long getRevision() { return revision; }

    public String getName() { return name; }

    public void setName(String key) { this.name = key; }

    public void setRevision(long value) { this.revision = value; }
}
