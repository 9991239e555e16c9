/*
 * Setting stores a Pledge in Realm: the amount is the int order key, the description becomes key
 * and the code becomes value.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Pledge;

public class Setting extends RealmObject {
    /**
     * Pledges with equal amounts share one Realm row, since order is the primary key.
     */
    @PrimaryKey
    private int order;
    private String key;
    private String value;

    public Setting() {
    }

    public Setting(Pledge src) {
        setOrder(src.getAmount());
        setKey(src.getDescription());
        setValue(src.getCode());
    }

    public String getKey() { return key; }

    public String getValue() { return value; }

    public int getOrder() { return order; }

    public void setKey(String description) { this.key = description; }

    public void setValue(String code) { this.value = code; }

    public void setOrder(int amount) { this.order = amount; }
}
