/*
 * Records a pending action as a Realm object with no primary key, so identical entries can be
 * stored side by side.
 */
package app.model;

import io.realm.RealmObject;

import app.farm.model.PendingAction;

public class NamedCounter extends RealmObject {

    //region Data

    private int count;
    private String label;
    private int offset;

    //endregion

    //region Fundamental

    public NamedCounter(PendingAction source) {
        // count takes the action type and offset takes the action id, and label comes from the
        // action name.
        setCount(source.getActionType());
        setOffset(source.getActionId());
        setLabel(source.getActionName());
    }

    /**
     * Stays empty for Realm, which builds instances through a public no-argument constructor. It
     * leaves both ints at zero and the label null.
     */
    public NamedCounter() {

    }

    //endregion

    //region Properties

    public int getCount() {
        return this.count;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    //endregion
}
