package app.model;

import io.realm.RealmObject;
import io.realm.u0_2;

import app.farm.model.CardStack;

public class Grid extends RealmObject implements u0_2 {
    private int columns;
    private int rows;

    public Grid() {
    }

    /**
     * Columns take the stack's count and rows take its card type. Neither value is checked for
     * being positive.
     */
    public Grid(CardStack src) {
        setColumns(src.getCount());
        setRows(src.getCardType());
    }

    @Override
    public int a() { return columns; }
    public int getColumns() { return a(); }

    @Override
    public int o() { return rows; }
    public int getRows() { return o(); }

    public void setRows(int rows) { this.rows = rows; }
    public void setColumns(int columns) { this.columns = columns; }
}
