package app.model;

import io.realm.RealmObject;
import io.realm.o1_2;

import app.farm.model.Pledge;

public class Setting extends RealmObject implements o1_2 {
    private int order;
    private String key;
    private String value;

    public Setting() {
    }

    /**
     * Amount becomes order, description becomes key and code becomes value. Keys are not checked
     * for null or duplicates.
     */
    public Setting(Pledge src) {
        setOrder(src.getAmount());
        setKey(src.getDescription());
        setValue(src.getCode());
    }

    @Override
    public String b() { return key; }
    public String getKey() { return b(); }

    @Override
    public String I() { return value; }
    public String getValue() { return I(); }

    @Override
    public int a() { return order; }
    public int getOrder() { return a(); }

    public void setKey(String description) { this.key = description; }

    public void setValue(String code) { this.value = code; }

    public void setOrder(int amount) { this.order = amount; }
}
