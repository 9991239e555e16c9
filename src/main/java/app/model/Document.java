package app.model;

import io.realm.RealmObject;
import io.realm.a1_2;

import app.farm.model.Transaction2;

public class Document extends RealmObject implements a1_2 {
    private int sequence;
    private String title;
    private String summary;
    private int depth;
    private int size;
    private long createdAt;
    private long modifiedAt;
    private String path;

    public Document() {
    }

    /**
     * Copies a transaction. Sub id goes to sequence, type to title, item to summary, id to depth
     * and amount to size. Sale id goes to createdAt, quantity to modifiedAt and description to
     * path, all stored as given.
     */
    public Document(Transaction2 src) {
        setSequence(src.getSubId());
        setTitle(src.getType());
        setSummary(src.getItem());
        setDepth(src.getId());
        setSize(src.getAmount());
        setCreatedAt(src.getSaleId());
        setModifiedAt(src.getQuantity());
        setPath(src.getDesc());
    }

    @Override
    public String b() { return title; }
    public String getTitle() { return b(); }

    @Override
    public String W0() { return path; }
    public String getPath() { return W0(); }

    @Override
    public int W() { return depth; }
    public int getDepth() { return W(); }

    @Override
    public int g() { return sequence; }
    public int getSequence() { return g(); }

    @Override
    public int C() { return size; }
    public int getSize() { return C(); }

    @Override
    public long Q0() { return createdAt; }
    public long getCreatedAt() { return Q0(); }

    @Override
    public String T() { return summary; }
    public String getSummary() { return T(); }

    @Override
    public long m() { return modifiedAt; }
    public long getModifiedAt() { return m(); }

    public void setTitle(String type) { this.title = type; }

    public void setPath(String desc) { this.path = desc; }

    public void setSequence(int subId) { this.sequence = subId; }

    public void setSize(int amount) { this.size = amount; }

    public void setDepth(int id) { this.depth = id; }

    /**
     * createdAt stores the sale id unchanged, so ordering by createdAt orders by that id.
     */
    public void setCreatedAt(long saleId) { this.createdAt = saleId; }

    public void setSummary(String item) { this.summary = item; }

    public void setModifiedAt(long quantity) { this.modifiedAt = quantity; }
}
