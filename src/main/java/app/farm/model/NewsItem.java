package app.farm.model;

import app.model.CellRange;

/**
 * A news entry: its id, event type (1 disaster, 2 demand), the event's value (disaster kind or
 * crop), an amount and when it happened (epoch seconds).
 */
public class NewsItem {
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;
    private long span;

    public NewsItem(int id, int type, int value, int amount, long timestamp) {
        this.startRow = id;
        this.startCol = type;
        this.endRow = value;
        this.endCol = amount;
        this.span = timestamp;
    }

    public NewsItem(CellRange src) {
        this(src.getStartRow(), src.getStartCol(), src.getEndRow(), src.getEndCol(), src.getSpan());
    }

    public long getId() {
        return startRow;
    }

    public int getType() {
        return startCol;
    }

    public int getValue() {
        return endRow;
    }

    public int getAmount() {
        return endCol;
    }

    public long getTimestamp() {
        return span;
    }

    /** The id, as the store keeps it. */
    public int getStartRow() {
        return startRow;
    }

    /** The type, as the store keeps it. */
    public int getStartCol() {
        return startCol;
    }

    /** The value, as the store keeps it. */
    public int getEndRow() {
        return endRow;
    }

    /** The amount, as the store keeps it. */
    public int getEndCol() {
        return endCol;
    }

    /** The time, as the store keeps it. */
    public long getSpan() {
        return span;
    }
}
