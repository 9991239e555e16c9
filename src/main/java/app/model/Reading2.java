/*
 * Stores a product license's id and expiry time as a Realm object keyed by the id, so each product
 * has at most one row.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.ProductLicense;

public class Reading2 extends RealmObject {

    //region Data

    @PrimaryKey
    private int rank;
    private long timestamp;

    //endregion

    //region Fundamental

    public Reading2() {

    }

    public Reading2(ProductLicense source) {
        // rank receives the product id from the license, and timestamp receives its expiry time.
        setRank(source.getProductId());
        setTimestamp(source.getExpiryTime());
    }

    //endregion

    //region Properties

    public int getRank() {
        return this.rank;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setRank(int value) {
        this.rank = value;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    //endregion
}
