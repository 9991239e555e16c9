package app.model;

import io.realm.RealmObject;
import io.realm.w1_2;

import app.farm.model.PendingAction;

public class NamedCounter extends RealmObject implements w1_2 {

    //region Data

    private int count;
    private String label;
    private int offset;

    //endregion

    //region Fundamental

    public NamedCounter(PendingAction source) {
        // count takes the action type and offset the action id. label is stored as given, null
        // included, since nothing checks it.
        setCount(source.getActionType());
        setOffset(source.getActionId());
        setLabel(source.getActionName());
    }

    /**
     * Public no-argument constructor kept for Realm.
     */
    public NamedCounter() {

    }

    //endregion

    //region Properties

    public int getCount() {
        return this.a();
    }

    public int getOffset() {
        return this.I0();
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getLabel() {
        return this.h();
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    //endregion

    @Override
    public int I0() {
        return this.offset;
    }

    @Override
    public int a() {
        return this.count;
    }

    @Override
    public String h() {
        return this.label;
    }
}
