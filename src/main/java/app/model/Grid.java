/*
 * Grid copies a CardStack into Realm, storing the count in columns and the card type in rows.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.CardStack;

public class Grid extends RealmObject {
    private int columns;
    /**
     * rows is the key, so there is one row per card type.
     */
    @PrimaryKey
    private int rows;

    public Grid() {
    }

    public Grid(CardStack src) {
        setColumns(src.getCount());
        setRows(src.getCardType());
    }

    public int getColumns() { return columns; }

    public int getRows() { return rows; }

    public void setRows(int rows) { this.rows = rows; }
    public void setColumns(int columns) { this.columns = columns; }
}
