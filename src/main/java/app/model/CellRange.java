/*
 * CellRange stores a NewsItem's start and end row and column plus its span as a Realm record,
 * copying each value unchanged through the setters, with startRow as the primary key.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.NewsItem;

public class CellRange extends RealmObject {
    /**
     * Realm keys rows by startRow alone, so two ranges that start on the same row but differ in
     * column collide.
     */
    @PrimaryKey
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;
    private long span;

    public CellRange() {
    }

    public CellRange(NewsItem src) {
        setStartRow(src.getStartRow());
        setStartCol(src.getStartCol());
        setEndRow(src.getEndRow());
        setEndCol(src.getEndCol());
        // span is copied as a long from the source; it is not derived from the row and column
        // bounds.
        setSpan(src.getSpan());
    }

    public int getStartCol() { return startCol; }

    public int getStartRow() { return startRow; }

    public int getEndCol() { return endCol; }

    public long getSpan() { return span; }

    public int getEndRow() { return endRow; }

    public void setEndCol(int endIndex) { this.endCol = endIndex; }

    public void setStartCol(int startIndex) { this.startCol = startIndex; }

    public void setStartRow(int paraIndex) { this.startRow = paraIndex; }

    public void setEndRow(int paraIndex) { this.endRow = paraIndex; }

    public void setSpan(long paraId) { this.span = paraId; }
}
