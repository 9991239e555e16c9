package app.model;

import io.realm.RealmObject;
import io.realm.s1_2;

import app.farm.model.ProductLicense;

public class Reading2 extends RealmObject implements s1_2 {

    //region Data

    private int rank;
    private long timestamp;

    //endregion

    //region Fundamental

    public Reading2() {

    }

    /**
     * Copies product id into rank and expiry time into timestamp; a null source throws
     * NullPointerException.
     */
    public Reading2(ProductLicense source) {
        setRank(source.getProductId());
        setTimestamp(source.getExpiryTime());
    }

    //endregion

    //region Properties

    public int getRank() {
        // Reads through the overridable a() rather than the field, so an override of a() decides
        // what callers get.
        return this.a();
    }

    public long getTimestamp() {
        return this.S0();
    }

    public void setRank(int value) {
        this.rank = value;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    //endregion

    @Override
    public int a() {
        return this.rank;
    }

    @Override
    public long S0() {
        return this.timestamp;
    }
}
