/*
 * Keeps a key-value pair with a note and a version number as a Realm object keyed by its key
 * string. It is filled by copying a ProductPrice field for field.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.ProductPrice;

public class KeyedRecord extends RealmObject {

    //region Data

    @PrimaryKey
    private String key;
    private String value;
    private String note;
    private long version;

    //endregion

    public KeyedRecord() {

    }

    //region Fundamental

    public KeyedRecord(ProductPrice source) {
        // Because the ProductPrice key is copied as the primary key, two prices with the same key
        // map to a single row.
        setKey(source.getKey());
        setValue(source.getValue());
        setVersion(source.getVersion());
        setNote(source.getNote());
    }

    //endregion

    //region Properties

    public String getKey() {
        return this.key;
    }

    public String getNote() {
        return this.note;
    }

    public String getValue() {
        return this.value;
    }

    public long getVersion() {
        return this.version;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVersion(long value) {
        this.version = value;
    }

    //endregion
}
