package app.model;

import io.realm.RealmObject;
import io.realm.q1_2;

import app.farm.model.NewsItem;

public class CellRange extends RealmObject implements q1_2 {
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;
    private long span;

    public CellRange() {
    }

    /**
     * The four bounds and the span are copied one to one. Start is not checked against end, so an
     * inverted range is stored as given.
     */
    public CellRange(NewsItem src) {
        setStartRow(src.getStartRow());
        setStartCol(src.getStartCol());
        setEndRow(src.getEndRow());
        setEndCol(src.getEndCol());
        setSpan(src.getSpan());
    }

    /**
     * Getters forward to interface methods; a() reads startRow and d() reads span.
     */
    @Override
    public int j0() { return startCol; }
    public int getStartCol() { return j0(); }

    @Override
    public int a() { return startRow; }
    public int getStartRow() { return a(); }

    @Override
    public int i0() { return endCol; }
    public int getEndCol() { return i0(); }

    @Override
    public long d() { return span; }
    public long getSpan() { return d(); }

    @Override
    public int L0() { return endRow; }
    public int getEndRow() { return L0(); }

    public void setEndCol(int endIndex) { this.endCol = endIndex; }

    public void setStartCol(int startIndex) { this.startCol = startIndex; }

    public void setStartRow(int paraIndex) { this.startRow = paraIndex; }

    public void setEndRow(int paraIndex) { this.endRow = paraIndex; }

    public void setSpan(long paraId) { this.span = paraId; }
}
