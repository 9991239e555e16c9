package app.model;

import io.realm.RealmObject;
import io.realm.a2_2;

import app.farm.model.ProductPrice;

public class KeyedRecord extends RealmObject implements a2_2 {

    //region Data

    private String key;
    private String value;
    private String note;
    private long version;

    //endregion

    public KeyedRecord() {

    }

    //region Fundamental

    public KeyedRecord(ProductPrice source) {
        // Copied one to one from ProductPrice. Order has no effect, since each setter writes only
        // its own field.
        setKey(source.getKey());
        setValue(source.getValue());
        setVersion(source.getVersion());
        setNote(source.getNote());
    }

    //endregion

    //region Properties

    public String getKey() {
        // Getters go through f, o0, j and q0 rather than the fields, so overrides of those decide
        // what is returned.
        return this.f();
    }

    public String getNote() {
        return this.o0();
    }

    public String getValue() {
        return this.j();
    }

    public long getVersion() {
        return this.q0();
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

    @Override
    public String j() {
        return this.value;
    }

    @Override
    public String f() {
        return this.key;
    }

    @Override
    public String o0() {
        return this.note;
    }

    @Override
    public long q0() {
        return this.version;
    }
}
